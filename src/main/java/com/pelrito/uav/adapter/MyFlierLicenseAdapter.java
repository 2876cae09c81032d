/*
 * Shows a pilot's licences as numbered cards in a RecyclerView and hides that list whenever it has
 * no entries. Each bind fills a card from its AllFlierLicenseBean. The type name is found by
 * looking up the certificate type in two parallel lists read from SpUtils. The edit button opens
 * AddMyFlierLicenseActivity for the row. The delete button asks for confirmation, shows the
 * request dialog and sends a delete request through MyFlierNetWorkPresenter. That request's reply
 * is passed to callBackView together with the bean it deleted, and the bean is then removed and
 * the list redrawn. The request dialog closes when the reply arrives, or by itself two seconds
 * after it is shown.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.AddMyFlierLicenseActivity;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.interfaces.MakeSureCallback;
import com.pelrito.uav.model.AllFlierLicenseBean;
import com.pelrito.uav.model.FlierBean;
import com.pelrito.uav.network.MyFlierNetWorkCallBackView;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.network.NetWorkCallBack;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.utils.TupianUtils;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.dialog.SureDelDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MyFlierLicenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static String TAG = "CityAdapter";
    /**
     * setDate stores the list it is given rather than a copy, so a successful delete also removes
     * the entry from the caller's list.
     */
    private List<AllFlierLicenseBean> FlierLicenseBeans = new ArrayList<>();
    private Context mContext;
    private PinyinComparator pinyinComparator;
    private RequestDialog requestDialog;
    /**
     * Parallel to myFlierLicenceLevel: the name at index i belongs to the level string at index i,
     * so both lists must have the same order and length.
     */
    private final List<String> myFlierLicenceName;
    private final List<String> myFlierLicenceLevel;
    /**
     * The list this adapter fills. It is visible only while FlierLicenseBeans has at least one
     * entry.
     */
    private RecyclerView myflier_details_license_rc;

    /**
     * The licence names and levels are read from SpUtils once, here, so later changes there are
     * not seen by this adapter.
     */
    public MyFlierLicenseAdapter(Context context, final RecyclerView rc) {
        mContext = context;
        FlierLicenseBeans = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        myFlierLicenceName = SpUtils.getInstance(mContext).getMyFlierLicenceName();
        myFlierLicenceLevel = SpUtils.getInstance(mContext).getMyFlierLicenceLevel();
        rc.setVisibility(View.GONE);
        myflier_details_license_rc = rc;
        requestDialog = RequestDialog.from(mContext);
        // Each time the dialog is shown, a dismiss is queued 2000 ms later on the showing thread's
        // looper, so the dialog cannot stay up if no reply arrives.
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reply may already have closed the dialog, so it is dismissed only if
                        // it is still showing.
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                }, 2000);
            }
        });
    }

    //设置数据
    public void setDate(List<AllFlierLicenseBean> FlierLicenseBeans) {
        this.FlierLicenseBeans = FlierLicenseBeans;
        // A null or empty list hides the RecyclerView. Any other list shows it.
        if (this.FlierLicenseBeans != null && this.FlierLicenseBeans.size() > 0) {
            myflier_details_license_rc.setVisibility(View.VISIBLE);
        } else {
            myflier_details_license_rc.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    //recyclerView define
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_my_flier_license, parent, false);
        return new LicenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder is made by onCreateViewHolder as a LicenceViewHolder, so this check only
        // guards the cast.
        if (holder instanceof LicenceViewHolder) {
            final LicenceViewHolder licenceHolder = (LicenceViewHolder) holder;
            // The divider is hidden under the last card only. See showLastline.
            licenceHolder.myflier_details_license_line.setVisibility(showLastline(position) ? View.VISIBLE : View.GONE);
            // Cards are numbered from 1: position 0 is formatted into the string resource as 1,
            // and position 2 as 3.
            licenceHolder.myflier_license_one_tv.setText(String.format(mContext.getResources().getString(R.string.myflier_license_one), position +
                    1));
            licenceHolder.myflier_details_license_number.setText(FlierLicenseBeans.get(position).getCertificateNumber());
            // The type is turned into a string with + "" so it can match the stored level strings.
            // Only a type found in the level list sets the type text. For example, a type of 2 at
            // index 1 of the level list shows the name at index 1.
            if (myFlierLicenceLevel.contains(FlierLicenseBeans.get(position).getCertificateType() + "")) {
                Log.i("onBindViewHolder", "onBindViewHolder: " + FlierLicenseBeans.get(position).getCertificateType() + "  " + myFlierLicenceLevel
                        .indexOf(FlierLicenseBeans.get
                                (position).getCertificateType() + ""));
                licenceHolder.myflier_details_license_type.setText(myFlierLicenceName.get(myFlierLicenceLevel.indexOf(FlierLicenseBeans.get(position)
                        .getCertificateType() + "")));
            }
            // A null grade shows an empty text rather than the word "null".
            licenceHolder.myflier_details_license_level.setText(FlierLicenseBeans.get(position).getGrade() == null ? "" : FlierLicenseBeans.get(position).getGrade() + "");
            licenceHolder.myflier_details_license_enterprise.setText(FlierLicenseBeans.get(position).getIssuingAuthority());
            // Shows the issue date and the expiry date joined by a hyphen, each as its own string
            // form.
            licenceHolder.myflier_details_license_date.setText(FlierLicenseBeans.get(position).getIssueDate() + "-" + FlierLicenseBeans.get(position)
                    .getExpirationDate());
            TupianUtils.loadImageView(mContext, FlierLicenseBeans.get(position).getCertificatePic(), licenceHolder.myflier_license_one_iv);
            licenceHolder.myuav_btn_del_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens unless the user confirms. A callback with sure false sends
                    // no request.
                    SureDelDialog.from(mContext, "确定删除执照吗？", new MakeSureCallback() {
                        @Override
                        public void isSure(boolean sure) {
                            if (sure) {
                                // Each request keeps the licence it deletes and hands it over as
                                // its reply arrives, because the success callback only receives
                                // the request type and has to know which item to remove.
                                requestDialog.setPosition(position).show();
                                // The bean is read when the user clicks, using the position
                                // captured at bind time. Every notifyDataSetChanged rebinds all
                                // rows, so this position is refreshed after each change.
                                final AllFlierLicenseBean deletedBean = FlierLicenseBeans.get(position);
                                //参数 1、请求的类型  2、执照ID  3、接口回调
                                new MyFlierNetWorkPresenter().delMyFlierLicense(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_LICENSE_FILER,
                                        deletedBean.getId(), new NetWorkCallBack() {
                                            @Override
                                            public void success(String reqType, BaseRequestBean requestBean) {
                                                // The shared field is set just before forwarding, so
                                                // callBackView reads the bean of the request whose
                                                // reply it is handling.
                                                removeBean = deletedBean;
                                                callBackView.success(reqType, requestBean);
                                            }

                                            @Override
                                            public void fail(String reqType, BaseRequestBean requestBean) {
                                                // Failures are forwarded unchanged and removeBean is
                                                // not set, so no entry is removed.
                                                callBackView.fail(reqType, requestBean);
                                            }

                                            @Override
                                            public void error(String reqType, String error) {
                                                // Errors are forwarded to callBackView, whose error
                                                // handler only closes the request dialog.
                                                callBackView.error(reqType, error);
                                            }
                                        });
                            }
                        }
                    }).show();
                }
            });
            licenceHolder.myuav_btn_edt_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the edit screen with the row's flyer id, the flag 1 and the row's
                    // bean.
                    AddMyFlierLicenseActivity.from(mContext, FlierLicenseBeans.get(position).getFlyerId(), 1, FlierLicenseBeans.get(position));
                }
            });
        }
    }

    /**
     * The licence of the delete request whose reply is being handled, set by that request.
     */
    private AllFlierLicenseBean removeBean;
    /**
     * Receives the replies forwarded by each delete request's NetWorkCallBack.
     */
    private MyFlierNetWorkCallBackView callBackView = new MyFlierNetWorkCallBackView() {
        @Override
        public void success(String reqType, List<FlierBean> body) {
            // A list reply is only logged, and only when it has at least one element.
            if (body != null && body.size() > 0) {
                Log.i(TAG, "success: " + body.get(0).toString());
            }
        }

        @Override
        public void success(String reqType, String json) {
            Log.i(TAG, "success: " + json);
            // Only the delete reply type changes the list. Any other reply is only logged.
            if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_LICENSE_FILER.equals(reqType)) {
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
                // Removes the licence of this request. Every row is then redrawn, so the numbering
                // and the last-row divider are recomputed.
                boolean remove = FlierLicenseBeans.remove(removeBean);
                if (FlierLicenseBeans != null && FlierLicenseBeans.size() > 0) {
                    myflier_details_license_rc.setVisibility(View.VISIBLE);
                } else {
                    myflier_details_license_rc.setVisibility(View.GONE);
                }
                Log.i(TAG, "success: removeBean " + remove + "  " + removeBean.getId() + "   " + FlierLicenseBeans.size());
                notifyDataSetChanged();
                Toast.makeText(mContext, "删除执照成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void error(String reqType, String error) {
            // An error only closes the dialog. The list and its visibility stay as they were.
            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
        }
    };

    /**
     * Returns false for -1 and for the last index, and true otherwise. With 3 licences, positions
     * 0 and 1 show a divider and position 2 does not.
     */
    private boolean showLastline(int position) {
        if (position == -1) {
            return false;
        }
        if (position == FlierLicenseBeans.size() - 1) {
            //最后一个item
            return false;
        } else {
            //其它项 都显示分割线
            return true;
        }
    }

    private onItemClickListener listener;

    public interface onItemClickListener {
        void itemClick(int position);
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list gives 0.
        return FlierLicenseBeans.size() == 0 ? 0 : FlierLicenseBeans.size();
    }

    /**
     * Looks up the card's child views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    public class LicenceViewHolder extends RecyclerView.ViewHolder {
        TextView myflier_license_one_tv;
        TextView myflier_details_license_number;
        TextView myflier_details_license_type;
        TextView myflier_details_license_level;
        TextView myflier_details_license_enterprise;
        TextView myflier_details_license_date;
        ImageView myflier_license_one_iv;
        ImageView myflier_license_one_default_iv;
        View myflier_details_license_line;
        TextView myuav_btn_edt_tv;
        TextView myuav_btn_del_tv;

        public LicenceViewHolder(View itemView) {
            super(itemView);
            myflier_license_one_tv = (TextView) itemView.findViewById(R.id.myflier_license_one_tv);
            myflier_details_license_number = (TextView) itemView.findViewById(R.id.myflier_details_license_number);
            myflier_details_license_type = (TextView) itemView.findViewById(R.id.myflier_details_license_type);
            myflier_details_license_level = (TextView) itemView.findViewById(R.id.myflier_details_license_level);
            myflier_details_license_enterprise = (TextView) itemView.findViewById(R.id.myflier_details_license_enterprise);
            myflier_details_license_date = (TextView) itemView.findViewById(R.id.myflier_details_license_date);
            myflier_license_one_iv = (ImageView) itemView.findViewById(R.id.myflier_license_one_iv);
            myflier_license_one_default_iv = (ImageView) itemView.findViewById(R.id.myflier_license_one_default_iv);
            myflier_details_license_line = itemView.findViewById(R.id.myflier_details_license_line);
            myuav_btn_edt_tv = (TextView) itemView.findViewById(R.id.myuav_btn_edt_tv);
            myuav_btn_del_tv = (TextView) itemView.findViewById(R.id.myuav_btn_del_tv);
        }
    }

    /**
     * Orders FlierBean objects by name using String.compareTo, which compares UTF-16 code units. A
     * null name on the first argument throws.
     */
    public class PinyinComparator implements Comparator<FlierBean> {
        @Override
        public int compare(FlierBean o1, FlierBean o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }
}
