/*
 * Binds report records to item_report_record rows in a RecyclerView. The adapter keeps its own
 * copy of the list: setReportList replaces it and addReportList appends a page. Neither method
 * notifies the view, so the caller must call notifyDataSetChanged afterwards, as
 * ReportRecordActivity does.
 */
package com.pelrito.uav.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.user.model.Report;
import com.pelrito.uav.utils.TupianUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Report> reportList = new ArrayList<>();

    /**
     * A null list leaves the adapter empty rather than keeping the old rows.
     */
    public void setReportList(List<Report> reportList) {
        this.reportList.clear();
        if (reportList != null) {
            this.reportList.addAll(reportList);
        }
    }

    public void addReportList(List<Report> reportList) {
        if (reportList != null) {
            this.reportList.addAll(reportList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_record, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Report report = reportList.get(position);
        viewHolder.timeTxt.setText(report.createTime);
        viewHolder.locationTxt.setText(report.pointName);
        // INVISIBLE rather than GONE keeps the location's space in the row when the point name is
        // empty.
        viewHolder.locationTxt.setVisibility(viewHolder.locationTxt.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        viewHolder.contentTxt.setText(report.content);

        // Each bind first resets the image to the grey placeholder, because holders are reused and
        // a row without imgUrl would otherwise keep an earlier report's picture.
        viewHolder.photoImg.setScaleType(ImageView.ScaleType.CENTER);
        viewHolder.photoImg.setBackgroundColor(0xffdbdbdb);
        viewHolder.photoImg.setImageResource(R.mipmap.icon_morentupian);
        if (report.imgUrl != null) {
            viewHolder.photoImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.photoImg.setBackgroundColor(0x00000000);
            TupianUtils.loadImageView(viewHolder.timeTxt.getContext(), report.imgUrl, viewHolder.photoImg);
        }
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when rows shift.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.txt_time)
        TextView timeTxt;
        @ViewInject(R.id.txt_location)
        TextView locationTxt;
        @ViewInject(R.id.txt_content)
        TextView contentTxt;
        @ViewInject(R.id.img_photo)
        ImageView photoImg;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from the row view.
            x.view().inject(this, itemView);
        }
    }
}
