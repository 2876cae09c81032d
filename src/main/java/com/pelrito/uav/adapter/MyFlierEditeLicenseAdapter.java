/*
 * Edits a flier's list of licences, one card per AllFlierLicenseBean, and writes what the user
 * types, picks or selects straight back into the bean at that position. Certificate type names and
 * their numeric codes come from SpUtils as two parallel lists: the names fill a spinner and the
 * codes are stored on the bean. Dates are chosen in a DatePickerDialog, and an expiration date
 * earlier than the issue date is refused. Deleting a saved licence asks for confirmation, calls
 * MyFlierNetWorkPresenter and shows a RequestDialog that closes on the server reply or after three
 * seconds, while the row is removed locally at once. Photo taps go to the host's
 * onItemClickListener, which puts the chosen image in place through a callback.
 */
package com.pelrito.uav.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.interfaces.MakeSureCallback;
import com.pelrito.uav.model.AllFlierLicenseBean;
import com.pelrito.uav.model.FlierBean;
import com.pelrito.uav.network.MyFlierNetWorkCallBackView;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.utils.AppUtils;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.utils.TupianUtils;
import com.pelrito.uav.widget.CustomTextWatcher;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.dialog.SureDelDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class MyFlierEditeLicenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AllFlierLicenseBean> FlierLicenseBeans = new ArrayList<>();
    private onItemClickListener listener;
    public static String TAG = "CityAdapter";
    private PinyinComparator pinyinComparator;
    /**
     * Holds the holder last bound at each adapter position, keyed by that position;
     * getViewHolderArrayItem reads it by index.
     */
    private SparseArray<LicenceViewHolder> FlierSpareArray;
    private RequestDialog requestDialog;

    /**
     * Display names for the type spinner; index i here matches index i of myFlierLicenceLevel,
     * which holds the numeric type codes as strings.
     */
    private final List<String> myFlierLicenceName;
    private final List<String> myFlierLicenceLevel;
    private RecyclerView mRecyclerView;
    private int userId;
    private String userName;
    /**
     * These keep the last dates picked in any row, so all cards share them; only showDatePickDlg
     * reads them, as working values.
     */
    private String mIssueDate;
    private String mExpirationDate;

    public MyFlierEditeLicenseAdapter(Context context, int id, String name, List<AllFlierLicenseBean> list, RecyclerView recyclerView) {
        mContext = context;
        FlierLicenseBeans = list;
        userId = id;
        userName = name;
        myFlierLicenceName = SpUtils.getInstance(context).getMyFlierLicenceName();
        myFlierLicenceLevel = SpUtils.getInstance(context).getMyFlierLicenceLevel();
        Log.i(TAG, "MyFlierEditeLicenseAdapter: " + FlierLicenseBeans.size());
        pinyinComparator = new PinyinComparator();
        FlierSpareArray = new SparseArray<LicenceViewHolder>();

        mRecyclerView = recyclerView;

        // One request dialog is created and reused for every delete request; its show listener
        // schedules a dismiss 3000 ms later, so it closes even if no reply arrives.
        requestDialog = RequestDialog.from(mContext);
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                }, 3000);  //表示3秒之后
            }
        });

    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDate(List<AllFlierLicenseBean> list) {
        FlierLicenseBeans = list;
        setDataChange(FlierLicenseBeans);

    }

    /**
     * The argument is not used; the whole data set is always redrawn.
     */
    private void setDataChange(List<AllFlierLicenseBean> list) {
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and announces one item at its last index, which fits a list that grew by
     * exactly one element at the end; for example, a new list of 3 signals an insert at position
     * 2.
     */
    public void insert(List<AllFlierLicenseBean> list) {
        FlierLicenseBeans = list;
        notifyItemInserted(FlierLicenseBeans.size() - 1);
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_flier_edite_license, parent, false);
        // Every licence uses the same row layout, whatever the viewType.
        return new LicenceViewHolder(view);
    }

    public Uri imageUri;

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LicenceViewHolder) {
            final LicenceViewHolder viewHolder = (LicenceViewHolder) holder;
            // The card title takes the 1-based number, so position 0 shows licence 1.
            viewHolder.myflier_license_one_tv.setText(String.format(mContext.getResources().getString(R.string.myflier_license_one), position + 1));
            // The divider line is hidden on the first card only.
            viewHolder.myflier_edite_line.setVisibility(showLastline(position) ? View.VISIBLE : View.GONE);
            // The watchers of an earlier bind of this holder go before its fields are filled, so
            // they write neither this licence's text nor to their old positions.
            viewHolder.myflier_license_one_et_Serial.removeTextChangedListener(viewHolder.serialWatcher);
            viewHolder.myflier_license_one_et_level.removeTextChangedListener(viewHolder.levelWatcher);
            viewHolder.myflier_license_one_et_enterprise.removeTextChangedListener(viewHolder.enterpriseWatcher);
            viewHolder.myflier_license_one_et_Serial.setText(FlierLicenseBeans.get(position).getCertificateNumber());
            // The grade is an Integer, and a null grade shows an empty field rather than the text
            // "null".
            viewHolder.myflier_license_one_et_level.setText(FlierLicenseBeans.get(position).getGrade() == null ? "" : FlierLicenseBeans.get(position).getGrade() + "");
            viewHolder.myflier_license_one_et_enterprise.setText(FlierLicenseBeans.get(position).getIssuingAuthority());
            viewHolder.myflier_license_one_et_date.setText(FlierLicenseBeans.get(position).getIssueDate());
            viewHolder.myflier_license_one_et_date_two.setText(FlierLicenseBeans.get(position).getExpirationDate());
            TupianUtils.loadImageView(mContext, FlierLicenseBeans.get(position).getCertificatePic(), viewHolder.myflier_added_photo_iv);
            viewHolder.myflier_added_photo_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host receives a callback tied to this holder; once it has an image it
                    // calls setImage, and the picture appears in this card.
                    listener.itemClick(new setImageViewUriListener() {
                        @Override
                        public void setImage(Uri uri) {
                            viewHolder.myflier_added_photo_iv.setImageURI(uri);
                        }
                    }, position);
                }
            });
            // A new ArrayAdapter is built on every bind from the cached name list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, myFlierLicenceName);
            // 设置下拉列表的风格
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            viewHolder.myflier_license_one_sp_type.setAdapter(adapter);
            // Certificate type is stored as a number but the level list holds strings, hence the +
            // "" before lookup; an unknown type leaves the spinner on the first
            // entry. Selected after setAdapter, which resets the selection.
            if (myFlierLicenceLevel.contains(FlierLicenseBeans.get(position).getCertificateType() + "")) {
                // Example: type 3 becomes "3"; if that is element 1 of the code list, element 1 of
                // the name list is selected.
                viewHolder.myflier_license_one_sp_type.setSelection(myFlierLicenceLevel.indexOf(FlierLicenseBeans.get(position).getCertificateType() + ""));
            }
            FlierSpareArray.put(position, viewHolder);
            //签发日期与有效期选择
            viewHolder.myflier_license_one_et_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickDlg("start", viewHolder.myflier_license_one_et_date, viewHolder, position);
                }
            });
            viewHolder.myflier_license_one_et_date_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickDlg("end", viewHolder.myflier_license_one_et_date_two, viewHolder, position);
                }
            });
            viewHolder.myflier_license_delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read when delete is tapped, using the position captured when the
                    // row was bound.
                    final AllFlierLicenseBean deletedBean = FlierLicenseBeans.get(position);
                    // Only beans with a server id are deleted remotely, and only once confirmed;
                    // unsaved ones are just dropped locally.
                    if (deletedBean.getId() != null) {
                        // SureDelDialog reports the user's choice through MakeSureCallback; a
                        // negative answer does nothing.
                        SureDelDialog sureDelDialog = SureDelDialog.from(mContext, "\u786e\u5b9a\u5220\u9664\u6267\u7167\u5417\uff1f", new MakeSureCallback() {
                            @Override
                            public void isSure(boolean isSure) {
                                if (isSure) {
                                    // The tag lets callBackView dismiss the dialog only for
                                    // replies to this request.
                                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_LICENSE_FILER)
                                            .show();
                                    new MyFlierNetWorkPresenter().delMyFlierLicense(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_LICENSE_FILER, deletedBean.getId(), callBackView);
                                    // The row is removed right away, without waiting for the
                                    // server reply.
                                    removeRow(position);
                                }
                            }
                        });
                        sureDelDialog.show();
                    } else {
                        removeRow(position);
                    }
                }
            });


            viewHolder.myflier_license_one_sp_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    Log.i("myflierlicense", "onItemSelected: " + pos + "   " + parent.getId());
                    // Maps the spinner index onto the code list: selecting index 2 parses element
                    // 2 of myFlierLicenceLevel and stores it as the certificate type. The
                    // setSelection made during this bind also arrives here and writes the same
                    // type back.
                    FlierLicenseBeans.get(position).setCertificateType(Integer.parseInt(myFlierLicenceLevel.get(pos)));

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.i("myflierlicense", "onItemSelected2: " + parent.getId());

                }

            });
            // Text watchers are added on every bind and kept in the holder, which removes them at
            // its next bind.
            viewHolder.myflier_license_one_et_Serial.addTextChangedListener(viewHolder.serialWatcher = new CustomTextWatcher() {
                @Override
                public void getText(Editable s) {
                    Log.i("editable", "getText: " + s.toString());
                    // Every change writes the field's full current text into the bean at this
                    // position.
                    FlierLicenseBeans.get(position).setCertificateNumber(s.toString());
                }
            });
            viewHolder.myflier_license_one_et_level.addTextChangedListener(viewHolder.levelWatcher = new CustomTextWatcher() {
                @Override
                public void getText(Editable s) {
                    Log.i("editable", "getText: " + s.toString());
                    // Empty text is skipped, so clearing the field keeps the last grade in the
                    // bean; any other text goes through Integer.parseInt.
                    if (!TextUtils.isEmpty(s.toString())) {
                        FlierLicenseBeans.get(position).setGrade(Integer.parseInt(s.toString()));
                    }
                }
            });
            viewHolder.myflier_license_one_et_enterprise.addTextChangedListener(viewHolder.enterpriseWatcher = new CustomTextWatcher() {
                @Override
                public void getText(Editable s) {
                    Log.i("editable", "getText: " + s.toString());
                    FlierLicenseBeans.get(position).setIssuingAuthority(s.toString());
                }
            });


        }
    }

    /**
     * Removing the last licence hides the whole RecyclerView; the remaining rows are rebound, so
     * each listener captures its new position.
     */
    private void removeRow(int position) {
        FlierLicenseBeans.remove(position);
        FlierSpareArray.remove(position);
        if (FlierLicenseBeans.size() == 0) {

            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * [显示日期选择对话框]
     */
    protected void showDatePickDlg(final String tag, final TextView textView, final LicenceViewHolder viewHolder, final int position) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1; parts are not zero-padded, so month
                // index 0 and day 5 give the year followed by "-1-5".
                textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                if ("start".equals(tag)) {
                    mIssueDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    String stringEnd = viewHolder.myflier_license_one_et_date_two.getText().toString().trim();
                    // With no expiration date yet, any issue date is accepted; otherwise both
                    // strings go through AppUtils.dateToStamp, and an issue date later than the
                    // expiration date is rejected.
                    if (!TextUtils.isEmpty(stringEnd)) {
                        Long start = AppUtils.dateToStamp(mIssueDate);
                        Long end = AppUtils.dateToStamp(stringEnd);
                        if (end < start) {
                            // The field was already filled above, so it is cleared again here; the
                            // rejected date never reaches the bean.
                            textView.setText("");
                            Toast.makeText(mContext, "\u6709\u6548\u671f\u4e0d\u80fd\u5c0f\u4e8e\u7b7e\u53d1\u65e5\u671f",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    FlierLicenseBeans.get(position).setIssueDate(mIssueDate);
                } else if ("end".equals(tag)) {
                    mExpirationDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    String stringStart = viewHolder.myflier_license_one_et_date.getText().toString().trim();
                    // Mirrors the issue-date case: the new expiration date is checked against this
                    // card's issue date, if there is one.
                    if (!TextUtils.isEmpty(stringStart)) {
                        Long start = AppUtils.dateToStamp(stringStart);
                        Long end = AppUtils.dateToStamp(mExpirationDate);
                        if (end < start) {
                            textView.setText("");
                            Toast.makeText(mContext, "\u6709\u6548\u671f\u4e0d\u80fd\u5c0f\u4e8e\u7b7e\u53d1\u65e5\u671f",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Only an accepted date is stored on the bean at this position.
                    FlierLicenseBeans.get(position).setExpirationDate(mExpirationDate);
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }


    @Override
    public int getItemCount() {
        return FlierLicenseBeans.size() == 0 ? 0 : FlierLicenseBeans.size();
    }

    /**
     * location is an index into the SparseArray in ascending key order, not an adapter position;
     * with an empty array the result is null.
     */
    public LicenceViewHolder getViewHolderArrayItem(int location) {
        if (FlierSpareArray != null && FlierSpareArray.size() > 0) {
            return FlierSpareArray.valueAt(location);
        }
        return null;
    }

    /**
     * True for every row except the first.
     */
    private boolean showLastline(int position) {
        if (position != 0)
            return true;
        else
            return false;
    }

    public interface onItemClickListener {
        void itemClick(setImageViewUriListener listener, int position);
    }

    public interface setImageViewUriListener {
        void setImage(Uri uri);

    }

    /**
     * Orders FlierBeans by String.compareTo on their names, which compares UTF-16 code units.
     */
    public class PinyinComparator implements Comparator<FlierBean> {

        @Override
        public int compare(FlierBean o1, FlierBean o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    public class LicenceViewHolder extends RecyclerView.ViewHolder {
        public ImageView myflier_added_photo_iv, myflier_add_photo_iv;
        public TextView myflier_license_one_tv, myflier_license_delete_tv, myflier_photo_tv,
                myflier_license_one_tv_type, myflier_license_one_tv_Serial, myflier_license_one_tv_level, myflier_license_one_tv_enterprise,
                myflier_license_one_tv_date;
        public EditText myflier_license_one_et_Serial, myflier_license_one_et_level, myflier_license_one_et_enterprise;
        public TextView myflier_license_one_et_date_two, myflier_license_one_et_date;
        public Spinner myflier_license_one_sp_type;
        public RelativeLayout myflier_license_one_rl_type, myflier_license_one_rl_Serial, myflier_license_one_rl_level,
                myflier_license_one_rl_enterprise, myflier_license_one_rl_date, myflier_added_photo_rl;
        public View myflier_edite_line;
        /**
         * The watchers added in the last bind, kept so that the next bind can remove them.
         */
        public TextWatcher serialWatcher, levelWatcher, enterpriseWatcher;

        public LicenceViewHolder(View view) {
            super(view);
            myflier_license_one_et_Serial = view.findViewById(R.id.myflier_license_one_et_Serial);
            myflier_license_one_et_level = view.findViewById(R.id.myflier_license_one_et_level);
            myflier_license_one_et_date_two = view.findViewById(R.id.myflier_license_one_et_date_two);
            myflier_license_one_et_date = view.findViewById(R.id.myflier_license_one_et_date);
            myflier_license_one_et_enterprise = view.findViewById(R.id.myflier_license_one_et_enterprise);

            myflier_license_one_sp_type = view.findViewById(R.id.myflier_license_one_sp_type);
            myflier_added_photo_iv = view.findViewById(R.id.myflier_added_photo_iv);
            myflier_add_photo_iv = view.findViewById(R.id.myflier_add_photo_iv);
            myflier_license_one_tv = view.findViewById(R.id.myflier_license_one_tv);
            myflier_license_delete_tv = view.findViewById(R.id.myflier_license_delete_tv);
            myflier_edite_line = view.findViewById(R.id.myflier_edite_line);
        }
    }

    /**
     * Receives presenter replies; checking the tag against requestDialog keeps a reply for one
     * request from closing a dialog shown for another.
     */
    private MyFlierNetWorkCallBackView callBackView = new MyFlierNetWorkCallBackView() {
        @Override
        public void success(String tag, String data) {
            if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_LICENSE_FILER.equals(tag)) {
                Log.i(TAG, "success: " + data);
                // getTag is only compared while the dialog is showing, and it was set when the
                // delete request began.
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }
            }

        }

        // List replies are not handled by this adapter.
        @Override
        public void success(String tag, List<FlierBean> flierLists) {
        }

        @Override
        public void error(String tag, String errorMsg) {
            // Any error whose tag matches the dialog on screen closes it; no message is shown.
            if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                requestDialog.dismiss();
            }

        }
    };

}
