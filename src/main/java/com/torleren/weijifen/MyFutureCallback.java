package com.torleren.weijifen;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Calls onComplet only when e is null; on failure nothing is forwarded, unless the callback
 * takes failures (then onComplet gets e).
 */
public abstract class MyFutureCallback implements FutureCallback<JsonObject>{
    @Override
    public void onCompleted(Exception e, JsonObject result) {

        if (e == null){

            JsonElement code_element=result.get("code");
            if (code_element!=null){
                Log.d("MyFutureCallback", "result:------------" + result.toString());
                String code= code_element.getAsString();
                // A "code" of "621" calls getOUt and skips onComplet.
                if (code!=null&&code.equals("621")) {
                    BaseApplication.getInstances().getOUt();
                    return;
                }
            }
            onComplet(e,result);


        } else if (takesFailures()) {
            onComplet(e, result);
        }
    }

    /** Whether a failed request reaches onComplet too; most callers read result at once, so by default not. */
    protected boolean takesFailures() {
        return false;
    }

    public abstract void onComplet(Exception e, JsonObject result) ;
}
