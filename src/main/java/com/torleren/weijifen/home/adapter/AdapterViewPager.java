/*
 * Drives a tabbed pager of advertisement lists, with one page per HeadNav category. Each page is
 * an XListView whose header holds a looping image carousel with dot indicators. instantiateItem
 * builds a page with getview, stores it in pages and calls getData for page 1, which fills both
 * the list and the carousel. Pull-to-refresh, load-more and tab selection go through getPageData,
 * which replaces or appends rows. Each page keeps its state in a ViewHolder set as the tag of the
 * page view and its header, so every request reads and updates currentPage and advertisements
 * through view.getTag(). Row taps open an image viewer or a swipe viewer, and playVideoAdvert
 * picks a local or remote video before starting the player.
 */
package com.torleren.weijifen.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.greendao.HeadAdvertisementsDao;
import com.torleren.weijifen.greendao.SqlDBUtils;
import com.torleren.weijifen.home.activity.ImageviewActivity;
import com.torleren.weijifen.home.activity.VideoViewPlayingActivity;
import com.torleren.weijifen.home.activity.ViewPagerLayoutManagerActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.home.entity.HeadNav;
import com.torleren.weijifen.home.entity.HomeData;
import com.torleren.weijifen.util.LogUtils;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.SimpleDataExample;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.view.XListView;
import com.koushikdutta.ion.Ion;
import com.nopreloadindicator.TabPageIndicator;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import com.torleren.weijifen.util.Constants;

public class AdapterViewPager extends PagerAdapter {
    List<AdapterViewListview> listada = new ArrayList<AdapterViewListview>();
    ViewPager viewPager;
    AdapterViewListview listviewadapter;
    Context context;
    TabPageIndicator indicator;
    private   int downpager=1;
    /**
     * Tab categories: getCount and getPageTitle read this list, and the position passed to every
     * request indexes it.
     */
    List<HeadNav> list = new ArrayList<HeadNav>();
    List<HeadAdvertisements> advertisements1 = new ArrayList<HeadAdvertisements>();
    /**
     * Live page views keyed by pager position. instantiateItem fills it, destroyItem clears it,
     * and the tab listener reads it to find the page to reload.
     */
    private SparseArray<View> pages = new SparseArray<View>();
    /**
     * Overwritten with the current tab's category id before each request. getData and getPageData
     * take the id as a parameter that shadows this field.
     */
    private    String classifyId ="10001";
    private     boolean  isfirst  =false;
    private     boolean isdown= false ;
    private String totalPage = "1";

    public AdapterViewPager() {
    }


    public AdapterViewPager(Context context, TabPageIndicator indicator) {
        this.context = context;
        this.indicator = indicator;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it, including those made through
     * addrest, show up in getCount.
     */
    public AdapterViewPager(Context context, List<HeadNav> list, TabPageIndicator indicator) {
        this.context = context;
        this.list = list;
        this.indicator = indicator;
    }

   /**
    * Replaces the categories in place without notifying the pager. Passing the very list this
    * adapter already holds leaves it empty, because clear runs before addAll.
    */
   public void  addrest(List<HeadNav> list){
        this.list.clear();
        this.list.addAll(list);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds a fresh page with its ViewHolder attached as the tag; getData below depends on
        // that tag.
        final View view = getview(position);
        container.addView(view);
        pages.put(position, view);

        ((ViewHolder) view.getTag()).currentPage =1 ;

        // An empty phone number makes getData use the not-logged-in endpoint.
        String mobilnum = PreferencesUtil.getPreferences("moble_phone_number", "", context);
        String userId = PreferencesUtil.getPreferences("login_user_id", "", context);

        classifyId = list.get(position).getClassifyId();

        // The first load of a tab always asks for page 1 through getData, which also builds the
        // header carousel; later loads use getPageData.
        getData(mobilnum, classifyId, view, position, userId);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
        // Once a page is removed, the tab listener finds no view for this position and leaves
        // reloading to instantiateItem.
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited behaviour reports every page as unchanged, so replacing the category list
        // does not rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return list.get(position).getName();
    }

    /**
     * Inflates the list page and its header, wires the refresh, load-more, row-click and
     * tab-change listeners, and returns the list page. No request is made here.
     */
    public View getview(final int position) {

        ViewHolder viewholder = new ViewHolder();
        final View view1 = LayoutInflater.from(context).inflate(R.layout.mainviewpagerlsitview, null);
        final View viewhead = LayoutInflater.from(context).inflate(R.layout.viewpager_head, null);
        viewholder.lv = (LinearLayout) viewhead.findViewById(R.id.ll_firstinstall_img);

        viewholder.lv_mainviewpager_listview = (XListView) view1.findViewById(R.id.lv_mainviewpager_listview);
        // The header is added before setAdapter, which older platform versions require for list
        // headers.
        viewholder.lv_mainviewpager_listview.addHeaderView(viewhead);
        viewholder.viewpagerhead = (ViewPager) viewhead.findViewById(R.id.mian_viewpager_head);

        // Starts empty; getData replaces it with one dot per carousel image.
        viewholder.tips = new ImageView[]{
                // 图片指引
        };

        // A placeholder adapter that getData and getPageData later replace with one holding the
        // loaded rows.
        listviewadapter = new AdapterViewListview(context);

        viewholder.lv_mainviewpager_listview.setAdapter(listviewadapter);
        viewholder.lv_mainviewpager_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Refresh restarts at page 1, so getPageData replaces the rows instead of
                // appending to them.
                viewholder.currentPage = 1;
                isfirst = false;

                String mobilnum = PreferencesUtil.getPreferences("moble_phone_number", "", context);
                String userId = PreferencesUtil.getPreferences("login_user_id", "", context);
                classifyId = list.get(position).getClassifyId();


                getPageData(mobilnum, classifyId, view1, position, userId);

            }

            @Override
            public void onLoadMore() {

                // Load-more asks for the next page. getPageData appends its rows, and steps the
                // counter back if the request returns no result.
                viewholder.currentPage++;

                String mobilenum = PreferencesUtil.getPreferences("moble_phone_number", "", context);
                String userId = PreferencesUtil.getPreferences("login_user_id", "", context);
                classifyId = list.get(position).getClassifyId();

                getPageData(mobilenum, classifyId, view1, position, userId);
            }
        });

        viewholder.lv_mainviewpager_listview.setPullLoadEnable(true);
        viewholder.lv_mainviewpager_listview.setPullRefreshEnable(true);

        viewholder.lv_mainviewpager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // Example: position1 of 2 maps to advertisement 0. The bound check ignores taps on
                // header rows and on any row past the loaded list.
                if (position1 >= 2 && position1 - 2 < viewholder.advertisements.size()) {

                    // the list has two header rows before the first advertisement
                    HeadAdvertisements h = viewholder.advertisements.get(position1 - 2);


                    // Picture ads open a single-image viewer. Every other type opens the swipe
                    // viewer with the whole loaded list, starting at the tapped row.
                    if (h.adType.equals("picture")) {
                        Intent intent = new Intent(context, ImageviewActivity.class);
                        intent.putExtra("imageview_string", h);
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, ViewPagerLayoutManagerActivity.class);
                        intent.putExtra("position", position1 - 2);
                        intent.putExtra(ViewPagerLayoutManagerActivity.HEADADVERTISEMENTS, (Serializable) viewholder.advertisements);
                        context.startActivity(intent);

                    }

                }
            }
        });

        // Both views carry the same holder, so code that holds either one reaches the page's
        // state.
        view1.setTag(viewholder);
        viewhead.setTag(viewholder);
        // This listener is installed again on every page build. The handler reads only adapter
        // fields and the selected index, so whichever instance was installed last serves all tabs.
        indicator.setOnPageChangeListener(new com.nopreloadindicator.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int selected, float positionOffset, int positionOffsetPixels) {

            }

            // Reloads the selected tab from page 1: its holder's counter and rows are reset before
            // getPageData runs.
            @Override
            public void onPageSelected(int selected) {
                View page = pages.get(selected);
                if (page == null) {
                    return; // not made yet: instantiateItem loads it
                }
                ((ViewHolder) page.getTag()).currentPage = 1;
                ((ViewHolder) page.getTag()).advertisements.clear();
                advertisements1.clear();
                isdown = false;
                String mobilenum = PreferencesUtil.getPreferences("moble_phone_number", "", context);
                String userId = PreferencesUtil.getPreferences("login_user_id", "", context);
                getPageData(mobilenum, list.get(selected).getClassifyId(), page, selected, userId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view1;
    }

    /**
     * Prefers a stored copy. A database row with Status 10 and a matching adId supplies a local
     * path; otherwise the ad's remote mobileVersionUrl is used.
     */
    public void playVideoAdvert(final HeadAdvertisements h) {

        boolean isexist = false;
        String source = null;
        // look for a locally stored copy of this video
        QueryBuilder<HeadAdvertisements> queryBuilder = SqlDBUtils.getInstance().getAdvertisementDao().queryBuilder();
        queryBuilder.where(HeadAdvertisementsDao.Properties.Status.eq(10)).orderAsc(HeadAdvertisementsDao.Properties.Status);
        List<HeadAdvertisements> mHeadAdvertisements1 = queryBuilder.list();
        for (int j = 0; j < mHeadAdvertisements1.size(); j++) {
            if (mHeadAdvertisements1.get(j).adId.equals(h.adId)) {
                source = mHeadAdvertisements1.get(j).videpath;
                isexist = true;
                break;
            }
        }

        if (!isexist) {
            source = h.mobileVersionUrl;
            // ask the user before streaming over the current connection
            if (NetUtils.checkNetWork() != NetUtils.NETWORK_WIFI) {
                // Final copies so the anonymous dialog listener can capture them.
                final boolean finalIsexist = isexist;
                final String finalSource = source;
                Utils.showDialog(context, Constants.DIALOG_ENSURE_PLAY_VIDEO, new Utils.DialogButtonListener() {
                    @Override
                    public void onEnsureClick() {
                        Utils.closeDialog();
                        startVedioPlayActivity(h, finalIsexist, finalSource);

                    }

                    @Override
                    public void onCancleClick() {
                        Utils.closeDialog();
                    }

                    @Override
                    public void onSelectData(String day) {

                    }
                });
                return;
            }
        }
        // Reached for a local copy, or for a remote one while on Wi-Fi.
        startVedioPlayActivity(h, isexist, source);
    }

    /**
     * The buffer extra tells the player whether source is the stored copy (is_buffer) or the
     * remote URL (not_buffer). source becomes the intent's data URI.
     */
    public void startVedioPlayActivity(HeadAdvertisements h, boolean isexist, String source) {
        Intent intent = new Intent(context, VideoViewPlayingActivity.class);
        intent.putExtra("headadvertisements", h);
        intent.putExtra("video_view_applyid", h.adId);
        intent.putExtra("price", h.price);
        intent.putExtra("VIDEO_VIEW_ADVERT_URL", h.advUrl);
        intent.putExtra("video_view_title", h.name);
        intent.putExtra("video_view_play_times", h.playNum);
        intent.putExtra("video_view_image_url", h.adHomepage);
        if (!isexist) {
            intent.putExtra("video_view_buffer", "not_buffer");
        } else {
            intent.putExtra("video_view_buffer", "is_buffer");
        }
        intent.setData(Uri.parse(source));
        context.startActivity(intent);
    }

    /**
     * Loads one page and rebuilds the page's list and header carousel from it. A missing or empty
     * phone number picks the not-logged-in endpoint without telNum and userId; otherwise both are
     * sent. currentPage comes from the view's ViewHolder tag, so view must come from getview.
     */
    public void getData(String phonenum, String classifyId, View view, int position, String userid) {

        String imei = NetUtils.getImei();
        String url = null;

        if (phonenum == null || phonenum.equals("")) {
            url = Constants.BASE_URL + "/visit/noLoginHomePage.do?terminalType=MOBILE&os=ANDROID&IMEI=" + imei + "&classifyId=" + classifyId + "&currentPage=" + ((ViewHolder) view.getTag()).currentPage;
        } else {
            url = Constants.BASE_URL + "/visit/loginHomePage.do?terminalType=MOBILE&os=ANDROID&IMEI=" + imei + "&telNum=" + phonenum + "&classifyId=" + classifyId + "&currentPage=" + ((ViewHolder) view.getTag()).currentPage+"&userId="+userid;


        }
        LogUtils.Log(2, "classifyId=" + classifyId);
        Ion.with(context)
                .load(url)
                .asJsonObject()
                .setCallback(new MyFutureCallback() {
                    @Override
                    protected boolean takesFailures() {
                        return true;
                    }

                    @Override
                    public void onComplet(Exception e, JsonObject result) {
                        // A network error, or a status other than ok, only shows a toast, and the
                        // page keeps its empty list.
                        if (e == null) {
                            String status = result.get("status").getAsString();

                            if (status.equals("ok")) {
                                LogUtils.Log(2,result.toString());
                                Gson gson = new Gson();
                                Type type = new TypeToken<HomeData>() {
                                }.getType();
                                HomeData homeData = gson.fromJson(result.get("data"), type);
                                // headAd.mobileVersionUrl holds a JSON array of image URLs, which
                                // is parsed a second time into a string list for the carousel.
                                String imageurl = homeData.headAd.mobileVersionUrl;
                                Type type1 = new TypeToken<List<String>>() {
                                }.getType();
                                List<String> iamgeurllist1 = gson.fromJson(imageurl, type1);

                                ViewHolder viewHolder = (ViewHolder) view.getTag();
                                // The loaded rows replace the holder's list outright; getPageData
                                // instead appends rows for later pages.
                                viewHolder.advertisements = homeData.advertisements;

                                final AdapterViewListview listviewadapter = new AdapterViewListview(context);
                                viewHolder.lv_mainviewpager_listview.setAdapter(listviewadapter);
                                listviewadapter.addrest(viewHolder.advertisements);

                                SimpleDataExample.setFormat(classifyId, context);
                                SimpleDataExample.getFormat(classifyId, context, viewHolder.lv_mainviewpager_listview);

                                // Makes one dot per image, with the first one highlighted. The
                                // dots go into the header's LinearLayout, which starts empty
                                // because each instantiateItem builds a new header.
                                viewHolder.tips = new ImageView[iamgeurllist1.size()];
                                for (int i = 0; i < iamgeurllist1.size(); i++) {

                                    ImageView imageview = new ImageView(context);
                                    imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    viewHolder.tips[i] = imageview;
                                    if (i == 0) {
                                        viewHolder.tips[i].setBackgroundResource(R.mipmap.activity_item_select);
                                    } else {
                                        viewHolder.tips[i].setBackgroundResource(R.mipmap.activity_item_no_select);
                                    }

                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    layoutParams.leftMargin = 5;
                                    layoutParams.rightMargin = 5;
                                    viewHolder.lv.addView(imageview, layoutParams);

                                }

                                // The carousel adapter gets the same dot array so it can move the
                                // highlight as the images change.
                                AdapterViewPagerHead headadapter = new AdapterViewPagerHead(context, viewHolder.viewpagerhead, viewHolder.tips, iamgeurllist1);
                                viewHolder.viewpagerhead.setAdapter(headadapter);
                                if (iamgeurllist1.size() > 0) {
                                    // Starts deep inside the effectively endless range so the user
                                    // can also swipe left. With 4 images, 50000 % 4 = 0, so the
                                    // first image shows.
                                    viewHolder.viewpagerhead.setCurrentItem(50000);
                                }

                            } else
                                ToastUtils.show(context, "数据加载失败");
                        } else
                            ToastUtils.show(context, "数据加载失败");

                    }


                });

    }
    /**
     * Each call creates a new dialog and stores it in dialog, so closeProgressDialog dismisses
     * only the latest one.
     */
    protected void showProgressDialog() {
        dialog= new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.proessdialog);//这里就是dialog的内容区
        dialog.show();
    }


    protected void closeProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }
    private Dialog dialog1;
    private Dialog dialog;

    /**
     * Per-page state shared by the page's listeners and both request methods. currentPage is the
     * page number to request, and advertisements holds the rows loaded so far.
     */
    public class ViewHolder {
        public XListView lv_mainviewpager_listview;
        public LinearLayout lv;
        public ViewPager viewpagerhead;
        public ImageView[] tips;
        public int currentPage = 1;
        public List<HeadAdvertisements> advertisements = new ArrayList<HeadAdvertisements>();
    }
    /**
     * Sends the same request as getData but updates only the list: page 1 replaces the rows, later
     * pages append, and the header carousel is left alone.
     */
    public  void  getPageData(String phonenum, String classifyId, View view, int position, String userid) {
        String imei = NetUtils.getImei();
        String url = null;

        if (phonenum == null || phonenum.equals("")) {
            url = Constants.BASE_URL + "/visit/noLoginHomePage.do?terminalType=MOBILE&os=ANDROID&IMEI=" + imei + "&classifyId=" + classifyId + "&currentPage=" + ((ViewHolder) view.getTag()).currentPage;
        } else {
            url = Constants.BASE_URL + "/visit/loginHomePage.do?terminalType=MOBILE&os=ANDROID&IMEI=" + imei + "&telNum=" + phonenum + "&classifyId=" + classifyId + "&currentPage=" + ((ViewHolder) view.getTag()).currentPage+"&userId="+userid;


        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        Ion.with(context)
                .load(url)
                .asJsonObject()
                .setCallback(new MyFutureCallback() {
                    @Override
                    protected boolean takesFailures() {
                        return true;
                    }

                    @Override
                    public void onComplet(Exception e, JsonObject result) {

                        // These calls run before the result is checked, so they also run when the
                        // request fails.
                        SimpleDataExample.setFormat(classifyId, context);
                        SimpleDataExample.getFormat(classifyId, context, viewHolder.lv_mainviewpager_listview);


                        // Unlike getData, this method tests the result for null rather than
                        // checking the exception.
                        if (result != null) {
                            String status = result.get("status").getAsString();
                            if (status.equals("ok")) {

                                Gson gson = new Gson();
                                Type type = new TypeToken<HomeData>() {
                                }.getType();
                                HomeData homeData = gson.fromJson(result.get("data"), type);
                                // Example: after a refresh, currentPage is 1 and the old rows are
                                // dropped; on load-more for page 3, the new rows follow those of
                                // pages 1 and 2.
                                if (viewHolder.currentPage == 1) {
                                    viewHolder.advertisements.clear();
                                }
                                advertisements1 = homeData.advertisements;
                                viewHolder.advertisements.addAll(advertisements1);
                                // Each time, a new adapter is set with the whole accumulated list
                                // instead of updating the old adapter.
                                final AdapterViewListview listviewadapter = new AdapterViewListview(context);
                                viewHolder.lv_mainviewpager_listview.setAdapter(listviewadapter);
                                listviewadapter.addrest(viewHolder.advertisements);
                                // Only pages after the first reposition the list, passing the
                                // view's bottom pixel coordinate to setSelection.
                                if (viewHolder.currentPage > 1) {
                                    viewHolder.lv_mainviewpager_listview.setSelection(viewHolder.lv_mainviewpager_listview.getBottom());
                                }

                            } else
                                ToastUtils.show(context, "数据加载失败");
                        } else if (viewHolder.currentPage > 1) {
                            viewHolder.currentPage--; // the page failed: the next load-more asks for it again
                        }

                    }
                });

    }
}
