/*
 * Edits one member entry of a fly application: the user picks planes and flyers from lists loaded
 * over the network and fills four contact fields, and getAvailableInput validates all of it into a
 * new ApplyInputMember or returns null after a toast. An ApplyInputMember passed to newInstance
 * seeds the form; onCreateView applies each of its fields once and then nulls it, and the plane
 * and flyer seeds are applied only when their list replies arrive. The loaded lists and the
 * selections are fields of the fragment instance, so they outlive a destroyed view, and the
 * hasGotPlane/hasGotFlyer flags keep onCreateView from fetching again. The pickers' add footers
 * start add activities, onActivityResult reloads the matching list when one returns, and updateUI
 * redraws the two selection texts.
 */
package com.pelrito.uav.flyapply;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.AddMyFlierActivity;
import com.pelrito.uav.activity.AddNewUAVActivity;
import com.pelrito.uav.flyapply.model.ApplyInputMember;
import com.pelrito.uav.flyapply.model.Flyer;
import com.pelrito.uav.flyapply.model.Plane;
import com.pelrito.uav.flyapply.web.PlaneFlyerCallbackView;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.network.MyUAVNetWorkPresenter;
import com.pelrito.uav.utils.PickerUtils;
import com.pelrito.uav.widget.MultiplePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyApplyMemberEditFragment extends Fragment {
    private static final String ARG_MEMBER_INPUT = "ARG_MEMBER_INPUT";

    private ApplyInputMember argMember;

    /**
     * A null member leaves the key out of the bundle, so onCreate reads argMember as null and the
     * form starts empty.
     */
    public static FlyApplyMemberEditFragment newInstance(ApplyInputMember member) {
        FlyApplyMemberEditFragment fragment = new FlyApplyMemberEditFragment();
        Bundle args = new Bundle();

        if (null != member) {
            args.putSerializable(ARG_MEMBER_INPUT, member);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argMember = (ApplyInputMember) getArguments().getSerializable(ARG_MEMBER_INPUT);
        // These names are indexed by planeSizeType to title the plane pickers; an index outside
        // the array gives no title.
        planeSizeTypeNameArray = getResources().getStringArray(R.array.plane_type_name);
    }

    @ViewInject(R.id.txt_plane_number)
    private TextView planeNumberText;
    /**
     * planeList holds the loaded planes after the size filter; pickedPlaneList is the user's
     * selection, which getAvailableInput turns into uavId.
     */
    private List<Plane> planeList = new ArrayList<>();
    private List<Plane> pickedPlaneList = new ArrayList<>();

    @ViewInject(R.id.txt_flyer)
    private TextView flyerText;
    /**
     * flyerList is every flyer from the latest reply, unfiltered; selectedFlyerList is what
     * getAvailableInput serialises into flyer.
     */
    private List<Flyer> flyerList = new ArrayList<>();
    private List<Flyer> selectedFlyerList = new ArrayList<>();

    @ViewInject(R.id.input_emergency_name)
    private EditText inputEmergencyName;

    @ViewInject(R.id.input_emergency_phone)
    private EditText inputEmergencyPhone;

    @ViewInject(R.id.input_contact_name)
    private EditText inputContactName;

    @ViewInject(R.id.input_contact_phone)
    private EditText inputContactPhone;

    /**
     * Negative means no size restriction; otherwise only planes of this size type, or with a
     * negative size type of their own, are listed. It must be set before the view is created,
     * because the plane load filters with it; a changed type loads the planes again.
     */
    private int planeSizeType;

    /**
     * Only onCreateView reads hasGotPlane, so clearing it here makes the fetch happen on the next
     * view creation, not at once; an equal value keeps the current list and flag.
     */
    public void setPlaneSizeType(int planeSizeType) {
        if (planeSizeType != this.planeSizeType) {
            hasGotPlane = false;
        }
        this.planeSizeType = planeSizeType;
    }

    private String[] planeSizeTypeNameArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fly_apply_member_edit, container, false);
        x.view().inject(this, view);

        // The reply arrives later, so the seed from argMember is applied inside the callback
        // rather than here.
        if (!hasGotPlane) {
            // 初始化
            hasGotPlane = true;
            MyUAVNetWorkPresenter myUAVNetWorkPresenter = new MyUAVNetWorkPresenter();
            myUAVNetWorkPresenter.getAllAVUList("GetPlaneList", new PlaneFlyerCallbackView() {
                @Override
                protected void onGetPlaneList(List<Plane> planes) {
                    if (planes != null) {
                        planeList.clear();
                        // Filter example: with planeSizeType 2, planes of size type 2 or -1 are
                        // kept, and size types 0, 1 and 3 are dropped.
                        if (planeSizeType < 0) {
                            planeList.addAll(planes);
                        } else {
                            for (Plane plane : planes) {
                                if (plane.getSizeType() < 0 || plane.getSizeType() == planeSizeType) {
                                    planeList.add(plane);
                                }
                            }
                        }

                        // Seeded ids are matched against the filtered list, so an id whose plane
                        // was filtered out or is missing from the reply is dropped without notice.
                        if (argMember != null && argMember.uavId != null) {
                            // 根据 planeId 找到对应 plane 更新 pickedPlaneList
                            List<Integer> planeIndexList = new ArrayList<>();  // 对应元素下标
                            // One probe is reused for every id; indexOf finds a plane only through
                            // Plane's equals accepting a probe that carries just the id.
                            Plane probePlane = new Plane();
                            for (Integer planeId : argMember.uavId) {
                                probePlane.id = planeId;
                                int index = planeList.indexOf(probePlane);
                                if (index >= 0) {
                                    planeIndexList.add(index);
                                }
                            }
                            // Sorting the indices puts the picks in list order, not seed order:
                            // seed ids 7 and 3 found at indices 4 and 1 give [1, 4], so the plane
                            // with id 3 comes first.
                            Collections.sort(planeIndexList);
                            for (int i = 0; i < planeIndexList.size(); i++) {
                                pickedPlaneList.add(planeList.get(planeIndexList.get(i)));
                            }

                            updateUI();

                            // Nulling the seed keeps it from being applied twice, since
                            // pickedPlaneList is not cleared before the adds above.
                            argMember.uavId = null;
                        }
                    }
                }
            });
        }
        if (!hasGotFlyer) {
            hasGotFlyer = true;
            new MyFlierNetWorkPresenter().getEnterpriseMyFlierList("GetFlyerList", new PlaneFlyerCallbackView() {
                @Override
                protected void onGetFlyerList(List<Flyer> flyers) {
                    if (flyers != null) {
                        // No clear here, unlike the reload in onActivityResult; this path runs
                        // only once while hasGotFlyer stays true.
                        flyerList.addAll(flyers);

                        if (argMember != null && argMember.flyer != null) {
                            // 根据 argMember.flyer 找到对应列表（Gson 写出的 id 不带引号）
                            Pattern r = Pattern.compile("\"id\":\"?(\\d+)");
                            // The seed is the JSON that getAvailableInput wrote, so ids are pulled
                            // out by regex instead of rebuilding Flyer objects: from
                            // [{"id":12,"name":"A"},{"id":5}] the loop reads 12, then 5. The
                            // optional quote also accepts an id written as a string, and digits
                            // beyond the int range make Integer.valueOf throw.
                            Matcher matcher = r.matcher(argMember.flyer);

                            while (matcher.find()) {
                                int flyerId = Integer.valueOf(matcher.group(1));
                                // The selection follows the order of ids in the seed; an id with
                                // no flyer in the reply is skipped, and a repeated id adds the
                                // same flyer twice.
                                for (Flyer flyer : flyerList) {
                                    if (flyer.id == flyerId) {
                                        selectedFlyerList.add(flyer);
                                        break;
                                    }
                                }
                            }

                            updateUI();

                            argMember.flyer = null;
                        }
                    }
                }
            });
        }

        // 初始化接收参数
        if (null != argMember) {
            // Each contact value is written into its field once and then cleared, so only the
            // first view of this fragment instance receives it.
            if (null != argMember.contactName) {
                inputContactName.setText(argMember.contactName);
                argMember.contactName = null;
            }
            if (null != argMember.contactNo) {
                inputContactPhone.setText(argMember.contactNo);
                argMember.contactNo = null;
            }
            if (null != argMember.emergencyContactName) {
                inputEmergencyName.setText(argMember.emergencyContactName);
                argMember.emergencyContactName = null;
            }
            if (null != argMember.emergencyContactNo) {
                inputEmergencyPhone.setText(argMember.emergencyContactNo);
                argMember.emergencyContactNo = null;
            }
        }

        // Draws the current selections: hints on a first view, or the kept selections when the
        // view is created again.
        updateUI();

        return view;
    }

    /**
     * These are fields of the instance, so they stay true while only the view is destroyed and
     * rebuilt; only setPlaneSizeType clears hasGotPlane.
     */
    private boolean hasGotPlane;
    private boolean hasGotFlyer;

    private static final int REQUEST_ADD_FLYER = 1;
    private static final int REQUEST_ADD_PLANE = 2;

    /**
     * resultCode is not checked, so the list is reloaded whenever an add activity returns, even if
     * nothing was added. Neither reload calls updateUI, because the selections are left as they
     * were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_FLYER: {
                // 刷新数据
                MyFlierNetWorkPresenter flierNetWorkPresenter = new MyFlierNetWorkPresenter();
                flierNetWorkPresenter.getEnterpriseMyFlierList("GetFlyerList", new PlaneFlyerCallbackView() {
                    @Override
                    protected void onGetFlyerList(List<Flyer> flyers) {
                        // The clear comes before the null check, so a null reply leaves the flyer
                        // list empty, and the next flyer click offers only the add footer.
                        flyerList.clear(); // 清空原有列表
                        if (flyers != null) {
                            // 返回正确
                            flyerList.addAll(flyers);
                        }
                    }
                });
            }
            break;
            case REQUEST_ADD_PLANE: {
                // 刷新数据
                MyUAVNetWorkPresenter myUAVNetWorkPresenter = new MyUAVNetWorkPresenter();
                // Same size filter as the first load, read when the reply arrives, so a
                // planeSizeType changed in the meantime applies here.
                myUAVNetWorkPresenter.getAllAVUList("GetPlaneList", new PlaneFlyerCallbackView() {
                    @Override
                    protected void onGetPlaneList(List<Plane> planes) {
                        planeList.clear();   			 // 清空原有列表
                        if (planes != null) {
                            if (planeSizeType < 0) {
                                // 不限制类型，可显示全部
                                planeList.addAll(planes);
                            } else {
                                for (Plane plane : planes) {
                                    if (plane.getSizeType() < 0 || plane.getSizeType() == planeSizeType) {
                                        planeList.add(plane);
                                    }
                                }
                            }
                        }
                    }
                });
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks run in the order planes, flyers, emergency name, emergency phone, contact name,
     * contact phone; the first failure shows its toast and returns null, so a caller must treat
     * null as incomplete input.
     */
    public ApplyInputMember getAvailableInput() {
        // 拿到planeId
        List<Integer> ids = new ArrayList<Integer>();
        for (Plane plane : pickedPlaneList) {
            ids.add(plane.id);
        }
        if (ids.isEmpty()) {
            Toast.makeText(getActivity(), R.string.fly_apply_member_edit_plane_invalid_toast, Toast.LENGTH_SHORT).show();
            return null;
        }
        if (selectedFlyerList.isEmpty()) {
            Toast.makeText(getActivity(), R.string.fly_apply_member_edit_member_hint, Toast.LENGTH_SHORT).show();
            return null;
        }
        String eName = inputEmergencyName.getText().toString().trim();
        if (eName.length() == 0) {
            Toast.makeText(getActivity(), R.string.fly_apply_member_edit_emergency_hint, Toast.LENGTH_SHORT).show();
            return null;
        }
        String ePhone = inputEmergencyPhone.getText().toString().trim();
        if (ePhone.length() == 0) {
            Toast.makeText(getActivity(), R.string.fly_apply_member_edit_emergency_phone_hint, Toast.LENGTH_SHORT).show();
            return null;
        } else if (!ePhone.matches("1\\d{10}")) {
            Toast.makeText(getActivity(), R.string.fly_apply_member_edit_toast_invalid_number, Toast.LENGTH_SHORT).show();
            return null;
        }
        String cName = inputContactName.getText().toString().trim();
        if (cName.length() == 0) {
            Toast.makeText(getActivity(), R.string.fly_apply_member_edit_contact_hint, Toast.LENGTH_SHORT).show();
            return null;
        }
        String cPhone = inputContactPhone.getText().toString().trim();
        if (cPhone.length() == 0) {
            Toast.makeText(getActivity(), R.string.fly_apply_member_edit_contact_phone_hint, Toast.LENGTH_SHORT).show();
            return null;
        } else if (!cPhone.matches("1\\d{10}")) {
            Toast.makeText(getActivity(), R.string.fly_apply_member_edit_toast_invalid_number, Toast.LENGTH_SHORT).show();
            return null;
        }


        // A new object, so argMember, whose seed fields were nulled, is not refilled; uavId keeps
        // the order of pickedPlaneList.
        ApplyInputMember item = new ApplyInputMember();
        item.uavId = ids.toArray(new Integer[ids.size()]);
        // This JSON is the format that onCreateView's id regex reads back from a seed.
        item.flyer = new Gson().toJson(selectedFlyerList);

        item.emergencyContactName = eName;
        item.emergencyContactNo = ePhone;
        item.contactName = cName;
        item.contactNo = cPhone;
        return item;
    }

    /**
     * Both branches end with an add footer that opens AddNewUAVActivity with REQUEST_ADD_PLANE,
     * and its return reloads planeList in onActivityResult.
     */
    @Event(R.id.btn_select_plane_number)
    private void onSelectPlaneClick(View v) {
        // With no planes, the single blank option only carries the add footer, so adding a plane
        // is the one way forward.
        if (planeList.isEmpty()) {
            // 跳往添加新无人机
            final OptionPicker picker = new OptionPicker(getActivity(), new String[]{""});
            PickerUtils.setSinglePikerStyle(picker);
            // The bound check skips the title for a negative, unrestricted size type or one past
            // the end of the name array.
            if (planeSizeType >= 0 && planeSizeType < planeSizeTypeNameArray.length) {
                picker.setTitleTextSize(16);
                picker.setTitleTextColor(0xff33b5e5);
                picker.setTitleText(String.format("只限%s机", planeSizeTypeNameArray[planeSizeType]));
            }
            TextView footView = new TextView(getActivity());
            footView.setTextSize(16);
            footView.setTextColor(0xff33b5e5);
            footView.setGravity(Gravity.CENTER);
            // The footer's height is 48 dp converted to pixels.
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(48)));
            footView.setText("添加");
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.dismiss();
                    startActivityForResult(new Intent(getActivity(), AddNewUAVActivity.class), REQUEST_ADD_PLANE);
                }
            });
            picker.setFooterView(footView);
            picker.show();
        } else {
            final MultiplePicker<Plane> picker = new MultiplePicker<>(getActivity(), planeList);
            // Preselects the current picks; the listener replaces the whole selection with the
            // picker's result rather than merging it.
            picker.setSelectedItems(pickedPlaneList);
            PickerUtils.setMultiplePickerStyle(picker);
            picker.setOnItemPickListener(new MultiplePicker.OnItemPickListener<Plane>() {
                @Override
                public void onItemPicked(int[] pickedIndices, List<Plane> pickedItemList) {
                    pickedPlaneList.clear(); // 先清空原有选中内容
                    pickedPlaneList.addAll(pickedItemList);
                    updateUI();
                }
            });
            if (planeSizeType >= 0 && planeSizeType < planeSizeTypeNameArray.length) {
                picker.setTitleTextSize(16);
                picker.setTitleTextColor(0xff33b5e5);
                picker.setTitleText(String.format("只限%s机", planeSizeTypeNameArray[planeSizeType]));
            }
            TextView footView = new TextView(getActivity());
            footView.setTextSize(16);
            footView.setTextColor(0xff33b5e5);
            footView.setGravity(Gravity.CENTER);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(48)));
            footView.setText("添加");
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.dismiss();
                    startActivityForResult(new Intent(getActivity(), AddNewUAVActivity.class), REQUEST_ADD_PLANE);
                }
            });
            picker.setFooterView(footView);
            picker.show();
        }
    }

    @Event(R.id.btn_choose_flyer)
    private void onSelectFlyerClick(View v) {
        // Same layout as the plane picker but with no size-type title; the footer opens
        // AddMyFlierActivity with REQUEST_ADD_FLYER.
        if (flyerList.isEmpty()) {
            // 跳往添加新飞手
            final OptionPicker picker = new OptionPicker(getActivity(), new String[]{""});
            PickerUtils.setSinglePikerStyle(picker);
            TextView footView = new TextView(getActivity());
            footView.setTextSize(16);
            footView.setTextColor(0xff33b5e5);
            footView.setGravity(Gravity.CENTER);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(48)));
            footView.setText("添加");
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.dismiss();
                    startActivityForResult(new Intent(getActivity(), AddMyFlierActivity.class), REQUEST_ADD_FLYER);
                }
            });
            picker.setFooterView(footView);
            picker.show();
        } else {
            final MultiplePicker<Flyer> picker = new MultiplePicker<>(getActivity(), flyerList);
            picker.setSelectedItems(selectedFlyerList);
            PickerUtils.setMultiplePickerStyle(picker);
            picker.setOnItemPickListener(new MultiplePicker.OnItemPickListener<Flyer>() {
                @Override
                public void onItemPicked(int[] pickedIndices, List<Flyer> pickedItemList) {
                    selectedFlyerList.clear(); // 先清空原有选中内容
                    selectedFlyerList.addAll(pickedItemList);
                    updateUI();
                }
            });
            TextView footView = new TextView(getActivity());
            footView.setTextSize(16);
            footView.setTextColor(0xff33b5e5);
            footView.setGravity(Gravity.CENTER);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(48)));
            footView.setText("添加");
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.dismiss();
                    startActivityForResult(new Intent(getActivity(), AddMyFlierActivity.class), REQUEST_ADD_FLYER);
                }
            });
            picker.setFooterView(footView);
            picker.show();
        }
    }

    private void updateUI() {
        // A list reply can arrive after the user has left this step; a detached fragment has no
        // resources, and its next view is filled in onCreateView.
        if (!isAdded()) {
            return;
        }
        // Each entry gets a leading ", " and substring(2) drops the first one: planes A and B
        // build ", A, B" and show "A, B".
        StringBuilder s = new StringBuilder();
        for (Plane plane : pickedPlaneList) {
            s.append(", ");
            s.append(plane.toString());
        }
        // An empty selection shows the hint string in the lighter gray; any selection uses the
        // darker gray.
        if (s.length() == 0) {
            planeNumberText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
            planeNumberText.setText(R.string.fly_apply_member_edit_plane_txt);
        } else {
            planeNumberText.setTextColor(getResources().getColor(R.color.text_gray_494949));
            planeNumberText.setText(s.substring(2));
        }

        s = new StringBuilder();
        for (Flyer flyer : selectedFlyerList) {
            s.append(", ");
            // Flyers are shown by name, while planes are shown through Plane's toString.
            s.append(flyer.name);
        }
        if (selectedFlyerList.isEmpty()) {
            flyerText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
            flyerText.setText(R.string.fly_apply_member_edit_member_hint);
        } else {
            flyerText.setTextColor(getResources().getColor(R.color.text_gray_494949));
            flyerText.setText(s.substring(2));
        }
    }
}
