/*
 * Carries one message: an Event kind set by the constructor, plus optional payloads such as a
 * progress map, a finished advert, an advert id string and a share status. Only the kind is set
 * when the object is built. The other fields stay null or 0 until their setters run.
 */
package com.torleren.weijifen.adverts;

import com.torleren.weijifen.home.entity.HeadAdvertisements;

import java.util.HashMap;

public class MyEvent {
    public int getSharedwx_stutas() {
        return sharedwx_stutas;
    }

    public void setSharedwx_stutas(int sharedwx_stutas) {
        this.sharedwx_stutas = sharedwx_stutas;
    }

    public int sharedwx_stutas;

    public String getLookAdvertId() {
        return lookAdvertId;
    }

    public void setLookAdvertId(String lookAdvertId) {
        this.lookAdvertId = lookAdvertId;
    }
    private String lookAdvertId;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Event event;

    /**
     * The class ties no kind to any payload, so receivers decide which getter to read.
     */
    public enum  Event{
     LOADSUCCEES_RECEIVER_ACTION,
     LOADING_RECEIVER_ACTION,
     LOADING_PAUSED,
     LOAD_ERROR,
     LOOKADVERT_ID,
    SHAREDWX_STUTAS
     }
    public MyEvent(Event event) {
        this.event = event;

    }
    /**
     * The setter keeps the caller's map itself, so later changes to that map show through
     * getLoadingCurrent.
     */
    private HashMap<String, Integer> loadingCurrent;
    public void setCurrentMap(HashMap<String, Integer> loadingCurrent) {
        this.loadingCurrent = loadingCurrent;
    }
    public HashMap<String, Integer> getLoadingCurrent(){
        return loadingCurrent;
    }

    private HeadAdvertisements finishAdvert;
    public void setFinishAdvert(HeadAdvertisements finishAdvert){
        this.finishAdvert=finishAdvert;
    }
    public HeadAdvertisements getFinishAdvert(){
       return  finishAdvert;
    }
}
