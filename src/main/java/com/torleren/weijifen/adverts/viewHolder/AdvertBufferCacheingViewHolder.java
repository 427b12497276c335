/*
 * Binds one row of the download list to an okserver DownloadInfo. The task's state becomes a
 * button label and background, and its progress fraction becomes a percentage text and a progress
 * bar. initView looks the row's views up once when the holder is built. refresh(DownloadInfo)
 * stores the task and redraws, while refresh() alone redraws from the stored task, so it may only
 * be called after a task has been given.
 */
package com.torleren.weijifen.adverts.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;

public class AdvertBufferCacheingViewHolder {
    public CheckBox iv_dapter_advertis_downing_checkbox;
    public ImageView ivDapterAdvertisBufferImageview;
    public TextView tvDapterAdvertisBufferTitle;
    public TextView tv_progress;
    public TextView tvDapterAdvertisBufferTime;
    public ImageView ivAdapterDownloadfragmentProgressPoint;
    public TextView tvDapterAdvertisBufferMoney;
    public TextView tvDapterAdvertisBufferTimes;
    public TextView tvDapterAdvertisBufferLongTime;
    public ProgressBar pb_buffer_progressBar;
    public Button btn_down;
    public ImageView ivDapterAdvertisBufferStop;
    public ImageView ivDapterAdvertisBufferDown;
    public LinearLayout llAdapterAdvertisListviewBufferViewpager;
    public LinearLayout llAdapterAdvertisDetele;
    public CheckBox btn_dapter_advertis_buffer_stop;
    /**
     * Task last bound through refresh(DownloadInfo); it is null until then, and refresh() reads it
     * directly.
     */
    private DownloadInfo downloadInfo;

    public AdvertBufferCacheingViewHolder(View rootView) {
        initView(rootView);
    }

    private void initView(View rootView) {
        iv_dapter_advertis_downing_checkbox = (CheckBox) rootView.findViewById(R.id.iv_dapter_advertis_downing_checkbox);
        ivDapterAdvertisBufferImageview = (ImageView) rootView.findViewById(R.id.iv_dapter_advertis_buffer_imageview);
        tvDapterAdvertisBufferTitle = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_buffer_title);
        tv_progress = (TextView) rootView.findViewById(R.id.tv_progress);
        tvDapterAdvertisBufferTime = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_buffer_time);
        ivAdapterDownloadfragmentProgressPoint = (ImageView) rootView.findViewById(R.id.iv_adapter_downloadfragment_progress_point);
        tvDapterAdvertisBufferMoney = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_buffer_money);
        tvDapterAdvertisBufferTimes = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_buffer_times);
        tvDapterAdvertisBufferLongTime = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_buffer_long_time);
        pb_buffer_progressBar = (ProgressBar) rootView.findViewById(R.id.pb_buffer_progressBar);
        btn_down = (Button) rootView.findViewById(R.id.btn_down);
        llAdapterAdvertisListviewBufferViewpager = (LinearLayout) rootView.findViewById(R.id.ll_adapter_advertis_listview_buffer_viewpager);
    }

    /**
     * Keeps the task so that refresh() can later redraw the same row without being passed it
     * again.
     */
    public void refresh(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        refresh();
    }

    public void refresh() {
        // Each known state sets both the text and the background. For any other state only the
        // background changes, so the label left by the previous state or by a recycled row stays.
        if (downloadInfo.getState() == DownloadManager.PAUSE) {
            btn_down.setText("暂停");
            btn_down.setBackgroundResource(R.drawable.zanting);
        } else if (downloadInfo.getState() == DownloadManager.ERROR) {
            btn_down.setText("错误");
            btn_down.setBackgroundResource(R.drawable.error);
        } else if (downloadInfo.getState() == DownloadManager.WAITING) {
            btn_down.setText("等待中");
            btn_down.setBackgroundResource(R.drawable.icon_load_wait);
        } else if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
            btn_down.setText("下载中");
            btn_down.setBackgroundResource(R.drawable.xiazaizhong);
        } else if (downloadInfo.getState() == DownloadManager.FINISH) {
            btn_down.setText("完成");
            btn_down.setBackgroundResource(R.drawable.success);
        } else {
            btn_down.setBackgroundResource(R.drawable.ic_launcher);
        }

        // Rounds to two decimals: progress 0.12345 gives 1234.5, rounded to 1235, then divided by
        // 100 to 12.35 and shown as "12.35%". Multiplying by 1.0f first keeps the division in
        // floating point.
        tv_progress.setText(Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100 + "%");
        // Whole percent, truncated: the same 0.12345 sets the bar to 12.
        pb_buffer_progressBar.setProgress((int) (downloadInfo.getProgress() * 100));

    }
}
