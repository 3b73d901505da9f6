/*
 * Forces the user to set a device lock-screen password that meets the current policy. Policy
 * limits come either from a stored password policy linked to the current scene or from
 * DevicePolicyManager for the device admin. They are folded into a rule code from 1 to 5 that
 * picks the title prompt. A text watcher enables OK only for a 4 to 16 character first entry
 * without Chinese characters. On OK, both entries must match and pass an extra MIUI check before
 * MdmPolicyUtils.resetPassword is called. The screen is pinned with lock task mode and the back
 * key is swallowed. The pin is released when a reset succeeds or when onResume finds the active
 * password sufficient.
 */
package com.selvirix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBPasswordPolicy;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.entity.NewPasswordPolicy;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.receiver.InodeDeviceAdminReceiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogResetLockPwd extends Activity {

    /**
     * Character class for one CJK unified ideograph from U+4E00 to U+9FA5.
     */
    static String regEx = "[\u4e00-\u9fa5]";

    /**
     * Compiled once and shared by every instance and by the static helper.
     */
    static Pattern pat = Pattern.compile(regEx);

    private EditText etNewPwd;

    private EditText etNewPwdAgain;

    private Button btnOk;

    private TextView errorText;

    private TextView title;

    // 1:字母 2:字母和数字 3:数字 4:复杂 5:无要求
    private int passwordRule = 0;

    /**
     * These minimum fields are all zero until onCreate loads the policy. A zero minimum is treated
     * as "no requirement" and left out of the complex-rule title.
     */
    private int minPwdLength = 0;

    private int minLetter = 0;

    private int minLower = 0;

    private int minUpper = 0;

    private int minSymbol = 0;

    private int minNumeric = 0;

    /**
     * Uses find rather than matches, so a single ideograph anywhere is enough. For example,
     * "abc中1" returns true and "abc1" returns false.
     */
    public static boolean isContainsChinese(String str) {
        Matcher m = pat.matcher(str);
        boolean flg = false;
        if (m.find()) {
            flg = true;
        }
        return flg;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除默认的标题，这样下面的设置才会生效。
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 去掉window默认的背景色
        setContentView(R.layout.dialog_resetlockpwd);
        // Stops a touch outside the dialog from dismissing it.
        setFinishOnTouchOutside(false);

        // Pinning the task keeps the user inside this dialog; it is released only once a
        // compliant password is in place.
        MdmPolicyUtils.setLockTaskPackages();
        // Lock task is started only when this package is permitted, so the earlier
        // setLockTaskPackages call must come first.
        if (MdmPolicyUtils.isLockTaskPermitted()) {
            startLockTask();
        }

        // Chain: current scene priority, then the scene entity, then its config policy id, then
        // the password policy. The stored quality is used directly as the local rule code.
        if (DBInodeParam.ifNewServer()) {

            String currentScenePriority = String.valueOf(MdmPolicyUtils.getScenePriority(this));
            SceneDbInfoEntity sceneDbInfoEntity = DBSceneInfo
                    .getSceneInfoEntityByScenePriority(currentScenePriority);
            NewPasswordPolicy newPasswordPolicy = DBPasswordPolicy
                    .getPasswordPolicy(sceneDbInfoEntity.getConfigPolicyId());
            passwordRule = newPasswordPolicy.getPasswordQuality();
            minPwdLength = newPasswordPolicy.getMinPasswordLength();
            minLetter = newPasswordPolicy.getMinPasswordLetter();
            minLower = newPasswordPolicy.getMinPasswordLower();
            minUpper = newPasswordPolicy.getMinPasswordUpper();
            minSymbol = newPasswordPolicy.getMinPasswordSymbol();
            minNumeric = newPasswordPolicy.getMinPasswordNumeric();
        }
        else {

            // The legacy path reads limits for the device admin component from the system. The raw
            // quality constant is mapped through getPwdQuality.
            DevicePolicyManager dpm = (DevicePolicyManager) MainApplicationLogic
                    .getApplicationInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName iNodeDeviceAdmin = MdmPolicyUtils.getDeviceAdmin();

            passwordRule = getPwdQuality(dpm.getPasswordQuality(iNodeDeviceAdmin));
            minPwdLength = dpm.getPasswordMinimumLength(iNodeDeviceAdmin);
            minLetter = dpm.getPasswordMinimumLetters(iNodeDeviceAdmin);
            minLower = dpm.getPasswordMinimumLowerCase(iNodeDeviceAdmin);
            minUpper = dpm.getPasswordMinimumUpperCase(iNodeDeviceAdmin);
            minSymbol = dpm.getPasswordMinimumSymbols(iNodeDeviceAdmin);
            minNumeric = dpm.getPasswordMinimumNumeric(iNodeDeviceAdmin);

        }

        etNewPwd = (EditText) findViewById(R.id.newpwdInput);
        etNewPwd.addTextChangedListener(textWatcher);

        etNewPwdAgain = (EditText) findViewById(R.id.insurenewpwdInput);
        btnOk = (Button) findViewById(R.id.btnSure);
        errorText = (TextView) findViewById(R.id.errorTextShow);
        title = (TextView) findViewById(R.id.title);

        // OK starts disabled and grey until the watcher accepts the first entry.
        btnOk.setEnabled(false);
        btnOk.setTextColor(Color.GRAY);
        String titleContent;
        // Each rule picks a string resource that formats minPwdLength into the prompt. Rule 0 or
        // any code outside 1 to 5 shows the generic reset prompt.
        switch (passwordRule) {
            case 5:
                titleContent = getResources().getString(
                        R.string.please_enter_at_least_xx_characters);
                String messageNothing = String.format(titleContent, minPwdLength);
                title.setText(messageNothing);
                break;

            case 1:
                titleContent = getResources().getString(
                        R.string.please_enter_at_least_xx_characters_including_letters);
                String messageLetter = String.format(titleContent, minPwdLength);
                title.setText(messageLetter);
                break;

            case 3:
                titleContent = getResources().getString(
                        R.string.please_enter_at_least_xx_characters_including_digits);
                String messageMum = String.format(titleContent, minPwdLength);
                title.setText(messageMum);
                break;

            case 2:
                titleContent = getResources().getString(
                        R.string.please_enter_at_least_xx_characters_including_letters_and_digits);
                String messageLetterAndMum = String.format(titleContent, minPwdLength);
                title.setText(messageLetterAndMum);
                break;

            case 4:
                // The prompt starts with the length sentence, then adds "at least N ..." for each
                // nonzero minimum. For example, minLetter 2 and minSymbol 1 give the length
                // sentence, then "at least 2" letters, then "at least 1" special characters.
                StringBuilder ToastString = new StringBuilder();
                titleContent = getResources().getString(R.string.please_enter_at_least_xx_characters);
                String message = String.format(titleContent, minPwdLength);
                ToastString.append(message);
                if (minLetter > 0) {
                    ToastString.append(getResources().getString(R.string.at_least) + minLetter
                            + getResources().getString(R.string.letters));
                }
                if (minLower > 0) {
                    ToastString.append(getResources().getString(R.string.at_least) + minLower
                            + getResources().getString(R.string.lower_case_letters));
                }
                if (minUpper > 0) {
                    ToastString.append(getResources().getString(R.string.at_least) + minUpper
                            + getResources().getString(R.string.supper_case_letters));
                }
                if (minSymbol > 0) {
                    ToastString.append(getResources().getString(R.string.at_least) + minSymbol
                            + getResources().getString(R.string.special_characters));
                    // MIUI gets an extra note after the special-character requirement.
                    if (MdmPolicyUtils.isMIUI()) {
                        ToastString.append(getResources().getString(R.string.special_characters_in));
                    }
                }
                if (minNumeric > 0) {
                    ToastString.append(getResources().getString(R.string.at_least) + minNumeric
                            + getResources().getString(R.string.digits));
                }

                title.setText(ToastString.toString());
                break;
            default:
                title.setText(getResources().getString(
                        R.string.please_reset_the_lock_screen_password));
                break;
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwdOne = etNewPwd.getText().toString();
                String pwdTwo = etNewPwdAgain.getText().toString();

                // Read before the reset attempt, so the log and the later check reflect whether a
                // lock existed beforehand.
                boolean phoneHasLock = MdmPolicyUtils.isPhoneHasLock(DialogResetLockPwd.this);
                Logger.writeLog("inode", Log.INFO, "phoneHasLock = " + phoneHasLock
                        + " ,安卓系统版本 = " + android.os.Build.VERSION.SDK_INT);

                // A mismatch clears both fields and shows a toast without calling resetPassword.
                if (!pwdOne.equals(pwdTwo)) {
                    etNewPwd.setText("");
                    etNewPwdAgain.setText("");
                    showToast(getResources().getString(R.string.modify_pwd_nosame));
                } else {
                    // The MIUI check is applied to pwdTwo, which equals pwdOne at this point. The
                    // entry must not be five or more digits only. It must be four or more
                    // characters from the listed set. For example, "ab12" passes, "12345" fails as
                    // all digits, and "ab 12" fails because of the space.
                    if (MdmPolicyUtils.isMIUI()) {
                        Pattern patternNum = Pattern.compile("^\\d{5,}$");
                        Pattern patternMix = Pattern.compile("^[a-z0-9A-Z-_@#$%^&*!.,?;'/~]{4,}$");
                        if (!pwdTwo.isEmpty()) {
                            Matcher matcherNum = patternNum.matcher(pwdTwo);
                            Matcher matcherMix = patternMix.matcher(pwdTwo);
                            // The passing case has no body and falls through to the reset below.
                            if (!matcherNum.matches() && matcherMix.matches()) {
                            }
                            else {
                                etNewPwd.setText("");
                                etNewPwdAgain.setText("");
                                showToast(getResources().getString(R.string.modify_pwd_no_compliance_miui));
                                return;
                            }
                        }
                    }

                    // On success, lock task is released before finish. On failure, both fields are
                    // cleared and a non-compliance toast is shown.
                    boolean pwdOk = MdmPolicyUtils.resetPassword(pwdOne);
                    if (pwdOk) {
                        if (MdmPolicyUtils.isLockTaskPermitted()) {
                            stopLockTask();
                        }
                        finish();
                    }
                    else {
                        etNewPwd.setText("");
                        etNewPwdAgain.setText("");
                        showToast(getResources().getString(R.string.modify_pwd_no_compliance));
                    }

                    // This runs whatever the reset returned. When a lock existed before the
                    // attempt on API 24 or later, it shows the failure toast, replacing any
                    // earlier toast, and logs it.
                    if (phoneHasLock && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        showToast(getResources().getString(R.string.pwd_reset_fail));
                        Logger.writeLog("inode", Log.INFO,
                                "安卓系统版本>24且有锁屏密码,密码设置失败");
                    }
                }
            }
        });

    }

    /**
     * Attached only to the first field; the confirmation field is compared only when OK is
     * pressed.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("ResourceAsColor")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String pwdOne = etNewPwd.getText().toString();
            // The Chinese check takes priority: a Chinese character disables OK and shows the
            // error whatever the length.
            if (isContainsChinese(pwdOne)) {
                btnOk.setEnabled(false);
                btnOk.setTextColor(Color.GRAY);
                errorText.setText(R.string.password_cannot_include_chinese);
                errorText.setVisibility(View.VISIBLE);
            }
            else {
                btnOk.setEnabled(true);
                btnOk.setTextColor(ContextCompat.getColor(DialogResetLockPwd.this,
                        R.drawable.dark_blue));
                errorText.setVisibility(View.GONE);

                // Length gate: under 4 disables OK with no message, over 16 disables it with the
                // length message, and 4 to 16 enables it. For example, "abc" is disabled silently
                // and a 17-character entry shows the error.
                if (pwdOne == null || pwdOne.length() < 4) {
                    btnOk.setEnabled(false);
                    btnOk.setTextColor(Color.GRAY);
                    errorText.setVisibility(View.GONE);
                }
                else if (pwdOne.length() > 16) {
                    btnOk.setEnabled(false);
                    btnOk.setTextColor(Color.GRAY);
                    errorText.setText(R.string.lock_screen_password_length_no_more_than_17);
                    errorText.setVisibility(View.VISIBLE);
                }
                else {
                    btnOk.setEnabled(true);
                    btnOk.setTextColor(ContextCompat.getColor(DialogResetLockPwd.this,
                            R.drawable.dark_blue));
                    errorText.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back returns false without calling super, so the activity's default back handling
            // never starts and the dialog cannot be left that way.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // If a sufficient password is already active when the screen resumes, however it was set,
        // the pin is released and the dialog closes.
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName iNodeDeviceAdmin = new ComponentName(this, InodeDeviceAdminReceiver.class);
        // isAdminActive is checked first, so isActivePasswordSufficient is only queried while the
        // admin is active.
        if(dpm.isAdminActive(iNodeDeviceAdmin) && dpm.isActivePasswordSufficient()) {
            if (MdmPolicyUtils.isLockTaskPermitted()) {
                stopLockTask();
            }
            finish();
        }
        super.onResume();
    }

    /**
     * One toast is kept so each new message cancels the one still showing.
     */
    private Toast toast;

    private void showToast(String toastContent) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Null or empty content only cancels the current toast and shows nothing.
        if (toastContent != null && !"".equals(toastContent)) {
            toast = Toast.makeText(this, toastContent, Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    // 将系统密码质量转换为本地密码规则
    private int getPwdQuality(int deviceQuality) {
        // Starts at 5 ("no requirement"), so any quality not listed, such as unspecified, maps to
        // 5. For example, PASSWORD_QUALITY_ALPHANUMERIC becomes 2.
        int quality = 5;
        switch (deviceQuality) {
            case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
                quality = 3;
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
                quality = 1;
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
                quality = 2;
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
                quality = 4;
                break;
        }

        return quality;
    }

}
