/*
 * Shows the current user's verified identity as four title and value rows and one document
 * picture, filled by whether the cached user is a personal or a company account. The picture is
 * cached in the app's internal files directory under the last path segment of its URL. If that
 * file exists it is shown at once. Otherwise it is downloaded through UserPresenter, copied into
 * that file and then shown, so later visits skip the network. displayAuthInfo fills the same value
 * rows from a loosely typed map whose numbers arrive as Double, and it leaves the title rows as
 * they are.
 */
package com.pelrito.uav.auth;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;

import java.io.File;
import java.util.Map;

import org.xutils.common.util.FileUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_auth_info)
public class AuthInfoActivity extends BaseActivity {

    @ViewInject(R.id.title_1)
    private TextView title1Text;
    @ViewInject(R.id.info_1)
    private TextView info1Text;
    @ViewInject(R.id.title_2)
    private TextView title2Text;
    @ViewInject(R.id.info_2)
    private TextView info2Text;
    @ViewInject(R.id.title_3)
    private TextView title3Text;
    @ViewInject(R.id.info_3)
    private TextView info3Text;
    @ViewInject(R.id.title_4)
    private TextView title4Text;
    @ViewInject(R.id.info_4)
    private TextView info4Text;

    @ViewInject(R.id.image)
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

        final User user = UavApplication.getUser_2();
        // Only the personal and company constants are handled; any other type leaves every row and
        // the picture as the layout defines them.
        switch (user.type) {
            case User.TYPE_PERSONAL: {//个人
                title1Text.setText(R.string.auth_info_personal_info_1);
                info1Text.setText(user.name);
                title2Text.setText(R.string.auth_info_personal_info_2);
                // Only the exact string "M" selects the male label; any other value, including
                // null, shows the female label.
                if ("M".equals(user.sex)) {
                    info2Text.setText(R.string.auth_info_personal_male);
                } else {
                    info2Text.setText(R.string.auth_info_personal_female);
                }
                title3Text.setText(R.string.auth_info_personal_info_3);
                info3Text.setText(user.birthday);
                title4Text.setText(R.string.auth_info_personal_info_4);
                info4Text.setText(user.idCard);

                // The personal account shows the first ID card picture. For example,
                // ".../upload/abc.jpg" splits on "/" with last element "abc.jpg", so the cache
                // file is filesDir/abc.jpg.
                String userHeaderUrl = user.idCardPic1;
                String[] splits = userHeaderUrl.split("/");
                final File userHeaderFile = new File(getFilesDir(), splits[splits.length - 1]);
                // A cache hit shows the local copy and makes no request.
                if (userHeaderFile.exists()) {
                    imageView.setImageURI(Uri.fromFile(userHeaderFile));
                } else {
                    // Only the success callback is overridden here. The downloaded file is copied
                    // into the cache path first, so the image view and every later visit read the
                    // same local file.
                    new UserPresenter().getUserHeaderImage("GetUserHeader", userHeaderUrl,
                            new UserCallbackView() {
                                @Override
                                protected void onGetUserHeaderSucceed(File headerImage) {
                                    FileUtil.copy(headerImage.getAbsolutePath(),
                                            userHeaderFile.getAbsolutePath());
                                    imageView.setImageURI(Uri.fromFile(userHeaderFile));
                                }
                            });
                }

                break;
            }
            case User.TYPE_COMPANY: {//公司
                title1Text.setText(R.string.auth_info_company_info_1);
                info1Text.setText(user.companyName);
                title2Text.setText(R.string.auth_info_company_info_2);
                // A companyType of 1 selects the first type label; every other value falls through
                // to the second.
                if (user.companyType == 1) {
                    info2Text.setText(R.string.auth_info_company_type_1);
                } else {
                    info2Text.setText(R.string.auth_info_company_type_2);
                }
                title3Text.setText(R.string.auth_info_company_info_3);
                info3Text.setText(user.companyLegal);
                title4Text.setText(R.string.auth_info_company_info_4);
                info4Text.setText(user.licenseNumber);

                // The company account shows the licence picture, with the same file-name-based
                // caching as the personal branch.
                String userHeaderUrl = user.licensePic;
                String[] splits = userHeaderUrl.split("/");
                final File userHeaderFile = new File(getFilesDir(), splits[splits.length - 1]);
                if (userHeaderFile.exists()) {
                    imageView.setImageURI(Uri.fromFile(userHeaderFile));
                } else {
                    new UserPresenter().getUserHeaderImage("GetUserHeader", userHeaderUrl,
                            new UserCallbackView() {
                                @Override
                                protected void onGetUserHeaderSucceed(File headerImage) {
                                    FileUtil.copy(headerImage.getAbsolutePath(),
                                            userHeaderFile.getAbsolutePath());
                                    imageView.setImageURI(Uri.fromFile(userHeaderFile));
                                }
                            });
                }

                break;
            }
        }

    }

    /**
     * Fills only the value rows; the titles must already be set, as onCreate does. Numeric entries
     * are expected as Double, so a map holding another Number type, or missing the key, fails on
     * the cast or unboxing.
     */
    private void displayAuthInfo(Map<String, Object> authInfo) {
        // Converts the Double type to an int for the switch; for example 1.0 becomes 1 and then
        // matches whichever constant equals 1.
        switch (((Double)authInfo.get("type")).intValue()) {
            case User.TYPE_PERSONAL: {//个人
                info1Text.setText((String) authInfo.get("name"));
                if ("M".equals(authInfo.get("sex"))) {
                    info2Text.setText(R.string.auth_info_personal_male);
                } else {
                    info2Text.setText(R.string.auth_info_personal_female);
                }
                info3Text.setText((String) authInfo.get("birthday"));
                info4Text.setText((String) authInfo.get("idCard"));

                // Same cache-then-download picture flow as in onCreate, but the URL is read from
                // the map's "idCardPic1" entry.
                String userHeaderUrl = (String) authInfo.get("idCardPic1");
                String[] splits = userHeaderUrl.split("/");
                final File userHeaderFile = new File(getFilesDir(), splits[splits.length - 1]);
                if (userHeaderFile.exists()) {
                    imageView.setImageURI(Uri.fromFile(userHeaderFile));
                } else {
                    new UserPresenter().getUserHeaderImage("GetUserHeader", userHeaderUrl,
                            new UserCallbackView() {
                                @Override
                                protected void onGetUserHeaderSucceed(File headerImage) {
                                    FileUtil.copy(headerImage.getAbsolutePath(),
                                            userHeaderFile.getAbsolutePath());
                                    imageView.setImageURI(Uri.fromFile(userHeaderFile));
                                }
                            });
                }

                break;
            }
            case User.TYPE_COMPANY: {//公司
                info1Text.setText((String) authInfo.get("companyName"));
                // Compares as a double because the map stores numbers as Double; 1.0 selects the
                // first type label.
                if (((Double) authInfo.get("companyType")).doubleValue() == 1.0) {
                    info2Text.setText(R.string.auth_info_company_type_1);
                } else {
                    info2Text.setText(R.string.auth_info_company_type_2);
                }
                info3Text.setText((String) authInfo.get("companyLegal"));
                info4Text.setText((String) authInfo.get("licenseNumber"));

                // The licence picture URL comes from the "licensePic" entry and uses the same
                // cache path rule.
                String userHeaderUrl = (String) authInfo.get("licensePic");
                String[] splits = userHeaderUrl.split("/");
                final File userHeaderFile = new File(getFilesDir(), splits[splits.length - 1]);
                if (userHeaderFile.exists()) {
                    imageView.setImageURI(Uri.fromFile(userHeaderFile));
                } else {
                    new UserPresenter().getUserHeaderImage("GetUserHeader", userHeaderUrl,
                            new UserCallbackView() {
                                @Override
                                protected void onGetUserHeaderSucceed(File headerImage) {
                                    FileUtil.copy(headerImage.getAbsolutePath(),
                                            userHeaderFile.getAbsolutePath());
                                    imageView.setImageURI(Uri.fromFile(userHeaderFile));
                                }
                            });
                }

                break;
            }
        }

    }

}
