/*
 * Lets the user toggle map layer visibility. onCreate reads two config objects from the launching
 * intent, or keeps the defaults when they are absent, injects the switches and sets each one from
 * those configs. It then attaches listeners that write every toggle straight back into the same
 * objects. Info layers are addressed by integer ids passed to InfoLayerVisibleConfig, while the
 * report and control regions are boolean fields on AirSpaceLayerVisibleConfig. finish() hands both
 * objects back to the caller as the activity result.
 */
package com.pelrito.uav.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.map.AirSpaceLayerVisibleConfig;
import com.pelrito.uav.map.InfoLayerVisibleConfig;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.view.DrawableSwitch;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_home_layer_setting)
public class LayerSettingActivity extends BaseActivity {
    /**
     * Key for the incoming info-layer config. The edited config goes back under
     * DATA_INFO_LAYER_CONFIG, not under this key.
     */
    public static final String EXTRA_INFO_LAYER_CONFIG = "EXTRA_INFO_LAYER_CONFIG";

    public static final String EXTRA_AIRSPACE_LAYER_CONFIG = "EXTRA_AIRSPACE_LAYER_CONFIG";


    /*危险区*/
    @ViewInject(R.id.sw_layer_danger)
    private DrawableSwitch swLayerDanger;

    /*禁飞区*/
    @ViewInject(R.id.sw_layer_prohibited)
    private DrawableSwitch swLayerProhibited;

    /*限飞区*/
    @ViewInject(R.id.sw_layer_restricted)
    private DrawableSwitch swLayerRestricted;

    /*报备区*/
    @ViewInject(R.id.sw_region_report)
    private DrawableSwitch swRegionReport;

    /*管制区*/
    @ViewInject(R.id.sw_region_control)
    private DrawableSwitch swRegionControl;

    /*管制区*/
    @ViewInject(R.id.region_control)
    private View regionControl;

    @ViewInject(R.id.sw_layer_airport)
    private DrawableSwitch swLayerAirport;

    @ViewInject(R.id.sw_layer_common_airport)
    private DrawableSwitch swLayerCommonAirport;

    /*航线*/
    @ViewInject(R.id.sw_layer_airline)
    private DrawableSwitch swLayerAirline;


    /**
     * Result keys written by finish(). Callers read the edited configs from these, not from the
     * EXTRA_ keys.
     */
    public static final String DATA_INFO_LAYER_CONFIG = "DATA_INFO_LAYER_CONFIG";
    public static final String DATA_AIRSPACE_LAYER_CONFIG = "DATA_AIRSPACE_LAYER_CONFIG";
    /**
     * These are compile-time constants, so they can serve as case labels in
     * OnRegionSwitchChangedListener.
     */
    private final int REGION_REPORT = 1;
    private final int REGION_CONTROL = 2;

    /**
     * Default used when the intent carries no config. onCreate replaces it with the passed one,
     * and finish() returns whichever instance the switches edited.
     */
    private InfoLayerVisibleConfig infoLayerVisibleConfig = new InfoLayerVisibleConfig();

    private AirSpaceLayerVisibleConfig airSpaceLayerVisibleConfig = new AirSpaceLayerVisibleConfig();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoLayerVisibleConfig temp = (InfoLayerVisibleConfig) getIntent().getSerializableExtra(EXTRA_INFO_LAYER_CONFIG);
        if (temp != null) {
            infoLayerVisibleConfig = temp;
        }

        AirSpaceLayerVisibleConfig layerTemp = (AirSpaceLayerVisibleConfig) getIntent().getSerializableExtra(EXTRA_AIRSPACE_LAYER_CONFIG);
        if (layerTemp != null) {
            airSpaceLayerVisibleConfig = layerTemp;
        }

        // Injection has to happen before the switches are touched below, because every @ViewInject
        // field is null until then.
        x.view().inject(this);
        setupTitleBar();

        // Each info switch is paired with a fixed layer id from 2 to 7, and the same pairs are
        // repeated for the listeners below, so a change to one list must be mirrored in the other.
        // Airline is 6 and common airport is 7, which is not the field order.
        swLayerDanger.setSwitchOn(infoLayerVisibleConfig.isLayerVisible(2));
        swLayerProhibited.setSwitchOn(infoLayerVisibleConfig.isLayerVisible(3));
        swLayerRestricted.setSwitchOn(infoLayerVisibleConfig.isLayerVisible(4));
        swLayerAirport.setSwitchOn(infoLayerVisibleConfig.isLayerVisible(5));
        swLayerAirline.setSwitchOn(infoLayerVisibleConfig.isLayerVisible(6));
        swLayerCommonAirport.setSwitchOn(infoLayerVisibleConfig.isLayerVisible(7));

        swRegionReport.setSwitchOn(airSpaceLayerVisibleConfig.showReportRegion);
        swRegionControl.setSwitchOn(airSpaceLayerVisibleConfig.showControlRegion);


        swLayerDanger.setListener(new OnInfoLayerSwitchChangedListener(2));
        swLayerProhibited.setListener(new OnInfoLayerSwitchChangedListener(3));
        swLayerRestricted.setListener(new OnInfoLayerSwitchChangedListener(4));
        swLayerAirport.setListener(new OnInfoLayerSwitchChangedListener(5));
        swLayerAirline.setListener(new OnInfoLayerSwitchChangedListener(6));
        swLayerCommonAirport.setListener(new OnInfoLayerSwitchChangedListener(7));

        swRegionReport.setListener(new OnRegionSwitchChangedListener(REGION_REPORT));
        swRegionControl.setListener(new OnRegionSwitchChangedListener(REGION_CONTROL));


        //管制区仅对 type 为 2 的用户显示
        User user = UavApplication.getUser_2();
        // A missing user is treated like any user whose type is not 2, so the control-region row
        // is hidden when nobody is logged in. Its switch still exists and keeps the value from the
        // config.
        if (user == null || user.type != 2) {
            regionControl.setVisibility(View.GONE);
        } else {
            regionControl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs on every exit path that calls finish, including back. The result is therefore RESULT_OK
     * with both configs, even when nothing was toggled.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(DATA_INFO_LAYER_CONFIG, infoLayerVisibleConfig);
        intent.putExtra(DATA_AIRSPACE_LAYER_CONFIG, airSpaceLayerVisibleConfig);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    private class OnRegionSwitchChangedListener implements DrawableSwitch.MySwitchStateChangeListener {
        private int region;

        OnRegionSwitchChangedListener(int region) {
            this.region = region;
        }

        @Override
        public void mySwitchStateChanged(boolean on) {
            // A region value other than the two constants is ignored and leaves the config
            // untouched.
            switch (region) {
                case REGION_REPORT:
                    airSpaceLayerVisibleConfig.showReportRegion = on;
                    break;
                case REGION_CONTROL:
                    airSpaceLayerVisibleConfig.showControlRegion = on;
                    break;
            }
        }
    }


    private class OnInfoLayerSwitchChangedListener implements DrawableSwitch.MySwitchStateChangeListener {
        private int layerId;

        OnInfoLayerSwitchChangedListener(int layerId) {
            this.layerId = layerId;
        }

        @Override
        public void mySwitchStateChanged(boolean on) {
            // Writes through the layer id given at construction. For example, the danger switch
            // was built with 2, so turning it off calls setLayerVisible(2, false).
            infoLayerVisibleConfig.setLayerVisible(layerId, on);
        }
    }


}
