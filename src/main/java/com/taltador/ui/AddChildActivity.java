/*
 * Screen for adding a baby, or for editing or just viewing an existing one, chosen by the
 * createOrUpdate extra that _initData reads along with an index into TWDataCenter's in-memory baby
 * list. When the stored model passes the manager privilege check, or when creating, the photo
 * buttons, name field, pickers and save action work; otherwise the photo buttons are hidden and
 * onClick ignores the rows. Form state lives in fields (birthday, preBirthday, mIsBoy, role name
 * and type, mChangedPhoto) filled by the date dialogs, the role screen's result and the crop
 * callback. onRightTextClick validates that state, then _addNewBaby or _updateNewBaby sends it to
 * TWDataCenter over the network and closes the screen on success.
 */
package com.taltador.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.ui.base.HandleResultActivity;
import com.taltador.ui.base.IHandleResultActivityCommand;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.components.choosepicture.ChoosePictureCommand;
import com.taltador.ui.components.choosepicture.CutPhotoCommand;
import com.taltador.ui.components.choosepicture.TakePictureCommand;
import com.taltador.ui.invite.RoleActivity;
import com.taltador.ui.login.SetTimeDialog;
import com.taltador.usercenter.TWUserCenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brivorix.messagecenter.DataMessageCenter;
import com.brivorix.services.DateUtils;
import com.brivorix.services.FileServices;
import com.brivorix.services.TimeUtil;
import com.brivorix.services.ToastUtil;

import java.io.File;
import java.util.Date;

/**
 * 添加子活动 修改信息
 *
 *
 */
public class AddChildActivity extends HandleResultActivity implements View.OnClickListener {

    @ViewAnnotation(id = R.id.title_background_imageview)
    ImageView titleBackImageView;

    @ViewAnnotation(id = R.id.take_photo_imageview)
    ImageView takePhotoImageView;

    @ViewAnnotation(id = R.id.select_photo_imageview)
    ImageView selectPhotoImageView;

    @ViewAnnotation(id = R.id.set_birthday_layout)
    RelativeLayout birthdayRelativeLayout;

    @ViewAnnotation(id = R.id.birthday_textview)
    TextView birthdayTextView;

    @ViewAnnotation(id = R.id.set_prebirthday_layout)
    RelativeLayout preBirthdayRelativeLayout;

    @ViewAnnotation(id = R.id.pre_birthday_textview)
    TextView preBirthdayTextView;

    @ViewAnnotation(id = R.id.choose_boy)
    RelativeLayout chooseBoyLayout;

    @ViewAnnotation(id = R.id.choose_gril)
    RelativeLayout chooseGirlLayout;

    @ViewAnnotation(id = R.id.boy_icon)
    ImageView boyImageView;

    @ViewAnnotation(id = R.id.gril_icon)
    ImageView girlImageView;

    @ViewAnnotation(id = R.id.boy_text)
    TextView boyTextView;

    @ViewAnnotation(id = R.id.girl_text)
    TextView girlTextView;

    @ViewAnnotation(id = R.id.new_child_name)
    EditText childNameEditText;

    @ViewAnnotation(id = R.id.role_layout)
    RelativeLayout mRoleLayout;

    @ViewAnnotation(id = R.id.role_detail_description)
    TextView mRoleDetailDescription;

    /**
     * The three photo commands are set up and registered with the base activity in
     * initSelectPhoto; only the crop command's handler accepts a new photo.
     */
    ChoosePictureCommand choosePictureCommand = new ChoosePictureCommand();
    CutPhotoCommand cutPhotoCommand = new CutPhotoCommand();
    TakePictureCommand takePictureCommand = new TakePictureCommand();

    /**
     * Each dialog gets a fresh completion listener every time its row is clicked, and that
     * listener writes both the label and the matching Date field.
     */
    SetTimeDialog birthdayDialog;
    SetTimeDialog expectedDateDialog;

    /**
     * Required before saving; null until a date is picked or loaded from the stored model.
     */
    Date birthday;

    /**
     * Optional; when it stays null the saved model's expectedDate is simply not set.
     */
    Date preBirthday;

    // 判断是否修改过图片
    boolean mChangedPhoto = false;

    /**
     * Created anew on each save and dismissed by whichever network callback runs.
     */
    ProgressDialog progressDialog;

    // 角色名字和 角色值
    String mRoleType = "";
    /**
     * Both role values start empty and are filled only from the stored model or the role screen's
     * reply; they are sent to the role screen so it can show the current choice.
     */
    String mRoleName = "";

    boolean mIsBoy = true; // 开始选择的是boy

    @ViewAnnotation(id = R.id.background_layout)
    RelativeLayout mBackgroundLayout;

    /**
     * Stays -1 when the intent carries no createOrUpdate extra, which then matches neither the
     * create nor the update checks.
     */
    int createOrUpdate = -1; // 0 为创建 1为更新
    int childIndex = 0; // 更新中需要的 index

    /**
     * Assigned only in update mode; it supplies the form's starting values and the fields
     * _updateNewBaby copies into the model it sends.
     */
    BabyDBModel babyDBModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // _initDataForUpdate reads babyDBModel and the bound views, so whatever sets them up has
        // to have run before this point.
        initSelectPhoto();
        _initDataForUpdate();
    }

    @Override
    protected int _getLayoutId() {
        return R.layout.activity_add_child;
    }

    @Override
    protected String _getMiddleText() {
        // Three title cases: a manager on an existing baby edits, createOrUpdate 0 adds, and
        // anything else, such as a non-manager or createOrUpdate -1, only views.
        if (TWDataCenter.getInstance().checkPrivilige(babyDBModel, TWDataCenter.SystemPrivilege.MANAGER) && createOrUpdate == 1)
            return "修改宝宝信息";
        else {
            if (createOrUpdate == 0)
                return "新增宝宝信息";
            else
                return "查看宝宝信息";
        }

    }

    @Override
    protected String _getRightText() {
        // Returning null leaves the save action out for read-only viewers; the same
        // privilege-or-create test also guards onRightTextClick, _initView and onClick.
        if (TWDataCenter.getInstance().checkPrivilige(babyDBModel, TWDataCenter.SystemPrivilege.MANAGER) || createOrUpdate == 0)
            return "保存";
        else
            return null;
    }

    @Override
    protected boolean isTitleTransparent() {
        return true;
    }

    @Override
    protected void onRightTextClick(View v) {
        // 检测字符串名字
        if (TWDataCenter.getInstance().checkPrivilige(babyDBModel, TWDataCenter.SystemPrivilege.MANAGER) || createOrUpdate == 0) {
            // Checks run in the order name, role, birthday and stop at the first missing one; the
            // role is judged by its label text, and preBirthday is never required.
            if (childNameEditText.getText().toString().equals("")) {
                ToastUtil.showToast(false, this, "请输入名字");
                return;
            }
            if (mRoleDetailDescription.getText().toString().equals("")) {
                ToastUtil.showToast(false, this, "请选择和宝宝的关系");
                return;
            }
            if (birthday == null) {
                ToastUtil.showToast(false, this, "请输入出生时间");
                return;
            }
            // The dialog cannot be cancelled by the user, so it stays up until a network callback
            // dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("保存中...");
            progressDialog.show();
            // createOrUpdate 1 updates; 0 and any other value add a new baby.
            if (createOrUpdate == 1)
                _updateNewBaby();
            else
                _addNewBaby();
            // The result is set as soon as the request starts, before either network callback has
            // run.
            setResult(RESULT_OK);

        }

    }

    @Override
    protected void _initData() {
        // With no extras at all, createOrUpdate stays -1 and babyDBModel stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("createOrUpdate")) {
                createOrUpdate = bundle.getInt("createOrUpdate");
            }

            if (bundle.containsKey("childIndex")) {
                childIndex = bundle.getInt("childIndex");
            }
            // Update mode takes the live object out of TWDataCenter's in-memory list, so
            // childIndex must be a valid index into that list.
            if (createOrUpdate == 1)
                babyDBModel = TWDataCenter.getInstance().getRamBabyModels().get(childIndex);
        }
    }

    @Override
    protected void _initView() {
        // The dialogs are built here, but their listeners are attached only when their rows are
        // clicked.
        birthdayDialog = new SetTimeDialog(this, R.style.ChooseTimeDialog);
        expectedDateDialog = new SetTimeDialog(this, R.style.ChooseTimeDialog);

        // Read-only viewers get hidden photo buttons and a disabled name field; the other rows
        // still get listeners, but onClick ignores them unless the same test passes.
        if (TWDataCenter.getInstance().checkPrivilige(babyDBModel, TWDataCenter.SystemPrivilege.MANAGER) || createOrUpdate == 0) {
            takePhotoImageView.setOnClickListener(this);
            selectPhotoImageView.setOnClickListener(this);
        } else {
            takePhotoImageView.setVisibility(View.INVISIBLE);
            selectPhotoImageView.setVisibility(View.INVISIBLE);
            childNameEditText.setEnabled(false);
        }
        birthdayRelativeLayout.setOnClickListener(this);
        preBirthdayRelativeLayout.setOnClickListener(this);
        chooseBoyLayout.setOnClickListener(this);
        chooseGirlLayout.setOnClickListener(this);
        mRoleLayout.setOnClickListener(this);
        mBackgroundLayout.setOnClickListener(this);
    }

    private void _initDataForUpdate() {
        // Fills the form only when a stored model exists; in create mode it just clears the three
        // labels.
        if (babyDBModel != null) {
            // A sex of "0" means boy, matching what the save methods write; null or any other
            // value shows girl.
            mIsBoy = babyDBModel.sex != null && babyDBModel.sex.equals("0");
            _changeSelectState(mIsBoy);
            childNameEditText.setText(babyDBModel.name);
            childNameEditText.setSelection(childNameEditText.getText().length()); //设置光标在最后
            if (babyDBModel.birthDay != null) {
                birthdayTextView.setText(TimeUtil.getStrFromDate(babyDBModel.birthDay));
                birthday = babyDBModel.birthDay;
            } else
                birthdayTextView.setText("");
            // A role type of "UN", like an empty one, counts as no role, leaving the label empty
            // so that saving asks for one.
            if (!TextUtils.isEmpty(babyDBModel.getRoleType()) && !babyDBModel.roleType.equals("UN")) {
                mRoleName = babyDBModel.getRoleName();
                mRoleType = babyDBModel.getRoleType();
                mRoleDetailDescription.setText(babyDBModel.getRoleName());
            } else {
                mRoleDetailDescription.setText("");
            }

            if (babyDBModel.expectedDate != null) {
                preBirthdayTextView.setText(TimeUtil.getStrFromDate(babyDBModel.expectedDate));
                preBirthday = babyDBModel.expectedDate;
            } else
                preBirthdayTextView.setText("");
            // Only a photo value starting with "http" is loaded into the header, asynchronously;
            // any other value shows the placeholder, and a failed load leaves the header
            // unchanged.
            if (babyDBModel.photo != null && babyDBModel.photo.startsWith("http")) {
                ImageLoader.getInstance().loadImage(babyDBModel.photo, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                        titleBackImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });

            } else {
                titleBackImageView.setImageResource(R.drawable.no_baby_pic);
            }
        } else {
            if (createOrUpdate == 0) {
                preBirthdayTextView.setText("");
                birthdayTextView.setText("");
                mRoleDetailDescription.setText(""); // 默认为空
            }
        }

    }

    // 关于调用选择图片 和 调用拍照 来插入

    public void initSelectPhoto() {
        // Each command gets its own request code; choose and take are given no handler here, so
        // only the crop step reacts to a result in this class.
        choosePictureCommand.init(this, ChoosePictureCommand.choosePictureCode, null);
        takePictureCommand.init(this, TakePictureCommand.takePictureCode, null);
        cutPhotoCommand.init(this, CutPhotoCommand.cutPhotoCode, new IHandleResultActivityCommand() {

            @Override
            public void handle(int resultCode, Intent data) {
                // A cancelled crop, or one whose result has no extras, leaves the header and
                // mChangedPhoto untouched.
                if (resultCode != RESULT_OK) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // 这里把裁剪后的图拿出来显示
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(false).build();
                    // The cropped image is read back from the fixed temp file, the same path and
                    // name the save methods upload; disk caching is off for this load because that
                    // one path is reused for every crop.
                    Uri uri = Uri.fromFile(new File(FileServices.USER_PHTOT_TEMP_PATH.getAbsolutePath(),
                            FileServices.USER_PHTOT_TEMP_NAME));

                    ImageLoader.getInstance().loadImage(uri.toString(), options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {

                            titleBackImageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }
                    });

                    // Set as soon as the crop returns, not when the image finishes loading; it is
                    // what makes the save methods send the temp file.
                    mChangedPhoto = true;
                }

            }
        });

        insertHandleResult(choosePictureCommand);
        insertHandleResult(takePictureCommand);
        insertHandleResult(cutPhotoCommand);

    }

    @Override
    public void onClick(View view) {
        // Every branch below is skipped for read-only viewers, while super.onClick is still called
        // for every click.
        if (TWDataCenter.getInstance().checkPrivilige(babyDBModel, TWDataCenter.SystemPrivilege.MANAGER) || createOrUpdate == 0) {
            if (view.getId() == takePhotoImageView.getId()) {
                takePictureCommand.takePhoto();
            } else if (view.getId() == selectPhotoImageView.getId()) {
                choosePictureCommand.startGlaxy();
            } else if (view.getId() == R.id.set_birthday_layout) {

                // The listener is replaced on each click; it stores the picked Date and shows it
                // as yyyy/MM/dd.
                birthdayDialog.setOnSetFinish(new SetTimeDialog.SetTimeInterface() {

                    @Override
                    public void setTime(Time time) {
                        birthdayTextView.setText(
                                DateUtils.getFormattedString(TimeUtil.getDateFromTime(time), "yyyy/MM/dd"));
                        birthday = TimeUtil.getDateFromTime(time);
                    }
                });
                // In update mode the dialog opens on the birthday stored in babyDBModel, not on a
                // value picked earlier on this screen.
                if (createOrUpdate == 1) {
                    birthdayDialog.setSelectDate(babyDBModel.getBirthDay());
                }

                birthdayDialog.setIs_hour_m(true);
                birthdayDialog.show();

            } else if (view.getId() == R.id.set_prebirthday_layout) {

                expectedDateDialog.setOnSetFinish(new SetTimeDialog.SetTimeInterface() {

                    @Override
                    public void setTime(Time time) {
                        preBirthdayTextView.setText(
                                DateUtils.getFormattedString(TimeUtil.getDateFromTime(time), "yyyy/MM/dd"));
                        preBirthday = TimeUtil.getDateFromTime(time);
                    }
                });
                // As with the birthday, update mode opens on the stored expected date rather than
                // on an earlier pick.
                if (createOrUpdate == 1) {
                    expectedDateDialog.setSelectDate(babyDBModel.getExpectedDate());
                }
                expectedDateDialog.setIs_hour_m(true);
                expectedDateDialog.show();
            } else if (view.getId() == R.id.title_back_layout) {

                // Leaving through the title layout reports a cancel; this branch is reached only
                // on editable screens.
                setResult(RESULT_CANCELED);
                this.finish();
            } else if (view.getId() == R.id.choose_boy) {
                _changeSelectState(true);
                // mIsBoy is set here because _changeSelectState only changes colours and icons.
                mIsBoy = true;
            } else if (view.getId() == R.id.choose_gril) {
                _changeSelectState(false);
                mIsBoy = false;
            } else if (view.getId() == R.id.role_layout) {
                // 选择角色condition
                Intent intent = new Intent(this, RoleActivity.class);
                // The current role is passed along, and the reply comes back in onActivityResult
                // under the same request code.
                intent.putExtra("mUpdatePlace", "main");
                intent.putExtra("roleName", mRoleName);
                intent.putExtra("roleType", mRoleType);
                startActivityForResult(intent, R.id.add_child_role_result_code);
            } else if (view.getId() == R.id.background_layout) {
                // 设置键盘的隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                if (imm.isActive()) {
                    // 如果开启
                    imm.hideSoftInputFromWindow(
                            mBackgroundLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 关闭软键盘
                }
            }
        }
        // Runs after the local branches, so the base class still sees each click, even on
        // read-only screens.
        super.onClick(view);

    }

    /**
     * Shows the chosen sex in red and the other in grey and swaps the two icons; it never touches
     * mIsBoy.
     */
    private void _changeSelectState(boolean isBoy) {
        if (isBoy) {
            boyTextView.setTextColor(getResources().getColor(R.color.red));
            girlTextView.setTextColor(getResources().getColor(R.color.gray_font));
            boyImageView.setImageResource(R.drawable.boy_select);
            girlImageView.setImageResource(R.drawable.girl);
        } else {
            boyTextView.setTextColor(getResources().getColor(R.color.gray_font));
            girlTextView.setTextColor(getResources().getColor(R.color.red));
            boyImageView.setImageResource(R.drawable.boy);
            girlImageView.setImageResource(R.drawable.girl_select);
        }

    }

    // 添加新的小孩 接口函数

    private void _addNewBaby() {

        // Collects the form into a new model; the photo name and path stay null unless a crop was
        // accepted.
        BabyDBModel model = new BabyDBModel();

        model.birthDay = birthday;
        if (preBirthday != null)
            model.expectedDate = preBirthday;
        model.name = childNameEditText.getText().toString();
        model.createUserId = TWUserCenter.getInstance().getCurrLoginUser().getObjectId();
        // Boy is written as "0" and girl as "1", the encoding _initDataForUpdate reads back.
        model.sex = mIsBoy ? "0" : "1";
        model.setRoleName(mRoleName);
        model.setRoleType(mRoleType);

        String path = null;
        String name = null;
        if (mChangedPhoto) {
            path = FileServices.USER_PHTOT_TEMP_PATH.getAbsolutePath();
            name = FileServices.USER_PHTOT_TEMP_NAME;
        }

        // On success the returned baby is appended to the in-memory list, the same list update
        // mode indexes with childIndex, and the screen closes; on failure a toast shows, the
        // dialog closes and the screen stays open for another try.
        TWDataCenter.getInstance().addBabyNewBaby(TWDataCenter.DATA_VISIT.NETWORK, model, name, path, new VisitDataCallback<BabyDBModel>() {

            @Override
            public void handleException(Exception e) {
                ToastUtil.showToast(true, AddChildActivity.this, "上传出现问题");
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void callBack(BabyDBModel baby, int state) {
                ToastUtil.showToast(true, AddChildActivity.this, "上传成功");
                TWDataCenter.getInstance().getRamBabyModels().add(baby);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                AddChildActivity.this.finish();
            }

        });

    }

    // 更新正在使用的小孩 接口函数

    private void _updateNewBaby() {

        // A fresh model is sent; the fields this screen doesn't edit are copied from babyDBModel,
        // as it replaces that entry in the in-memory list and the database.
        BabyDBModel model = new BabyDBModel();

        // Identity and server-side fields come from the stored model, while createUserId is set to
        // the current user rather than copied.
        model.objectId = babyDBModel.objectId;
        model.photo = babyDBModel.photo;
        model.inviteCode = babyDBModel.inviteCode;
        model.privilege = babyDBModel.privilege;
        model.userid = babyDBModel.userid;
        model.birthDay = birthday;
        // When preBirthday is null the new model's expectedDate is left unset; in update mode
        // preBirthday was already loaded from the stored date if there was one.
        if (preBirthday != null)
            model.expectedDate = preBirthday;
        model.name = childNameEditText.getText().toString();
        model.createUserId = TWUserCenter.getInstance().getCurrLoginUser().getObjectId();
        model.sex = mIsBoy ? "0" : "1";
        model.setRoleName(mRoleName);
        model.setRoleType(mRoleType);

        String path = null;
        String name = null;
        if (mChangedPhoto) {
            path = FileServices.USER_PHTOT_TEMP_PATH.getAbsolutePath();
            name = FileServices.USER_PHTOT_TEMP_NAME;
        }

        // Unlike adding, success does not change the in-memory list here; it publishes the
        // REFRESH_BABYINFO topic, dismisses the dialog and closes the screen.
        TWDataCenter.getInstance().updateBabyInfo(TWDataCenter.DATA_VISIT.NETWORK, model, name, path, new VisitDataCallback<BabyDBModel>() {

            @Override
            public void handleException(Exception e) {
                ToastUtil.showToast(true, AddChildActivity.this, "修改出现问题");
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void callBack(BabyDBModel baby, int state) {
                ToastUtil.showToast(true, AddChildActivity.this, "修改成功");
                DataMessageCenter.getInstance().notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_BABYINFO, DataMessageCenter.DATA_MODE.NETWORK);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                AddChildActivity.this.finish();
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; only an OK reply from the role screen is handled
        // here, replacing both role values and the label.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == R.id.add_child_role_result_code && resultCode == RESULT_OK) {
            // 表示选中了角色进行返回.
            mRoleType = data.getStringExtra("roleType");
            mRoleName = data.getStringExtra("roleName");
            mRoleDetailDescription.setText(mRoleName);
        }
    }

}
