/*
 * Shows and edits the signed-in user's profile: names, gender, birthday, and a phone number that
 * must be confirmed with a code. Each server call runs as a loader keyed by an integer id.
 * onCreateLoader builds it, onLoadFinished handles its result by id, and the loader is then
 * destroyed. Field listeners edit the in-memory user as the person types, and it is compared
 * against oldUser, the copy last stored in AppPreference, to decide whether saving is enabled. A
 * phone change runs an update, then an optional confirmation dialog, then a confirm call that also
 * refetches the profile.
 */
package com.renvivia.view.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.MenuActivity;
import com.renvivia.controllers.BaseLoader;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.GetUserProfile;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppCache;
import com.renvivia.data.app.AppConst;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.Attempt;
import com.renvivia.model.Result;
import com.renvivia.model.core.User;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.SiteHelper;
import com.renvivia.utils.TimeUtils;
import com.renvivia.view.ChangeEmailActivity;
import com.renvivia.view.ChangePasswordActivity;
import com.renvivia.view.components.DatePickerNoTitle;
import com.renvivia.view.components.PhoneEditText;
import com.renvivia.view.components.material.MaterialEditText;
import com.renvivia.view.dialogs.materialdialogs.MaterialDialog;
import com.renvivia.view.fragments.base.BaseFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class UserProfileFragment extends BaseFragment implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {

	private EditText firstName;
	private EditText secondName;
	private EditText thirdName;
	private PhoneEditText phone;
	private TextView email;
	private Spinner gender;
	private TextView birthDay;
	/**
	 * Null until the first profile load succeeds; listeners check it before writing, so edits made
	 * before then are not recorded.
	 */
	@Nullable
	private User user;
	private LayoutInflater inflater;

	private MaterialDialog confirmPhoneDialog;
	private MaterialEditText confirmationCode;
	/**
	 * Set from the phone update result; its id is sent together with the code typed into the
	 * confirmation dialog.
	 */
	private Attempt attempt;

	/**
	 * Baseline for change detection, read back from AppPreference in every fillLayout call.
	 * Callers save before filling, so right after a load or save it equals the shown user.
	 */
	@Nullable
	private User oldUser;

	private Button saveProfile;
	private Button savePhone;
	/**
	 * The most recent loader started here, kept so onActivityResult can start it again with the
	 * same id and bundle.
	 */
	private Loader lastRunningLoader;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater lInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = lInflater.inflate(R.layout.fr_profile, container, false);
		// Kept so the confirmation dialog's view can be inflated later, outside onCreateView.
		this.inflater = LayoutInflater.from(getActivity());

		firstName = (EditText) view.findViewById(R.id.user_fist_name);
		secondName = (EditText) view.findViewById(R.id.user_second_name);
		thirdName = (EditText) view.findViewById(R.id.user_third_name);
		phone = (PhoneEditText) view.findViewById(R.id.user_phone);
		phone.setFloatingLabelText(getResources().getString(R.string.text_value_337));

		View phoneLayout = view.findViewById(R.id.user_phone_layout);
		// Tapping the phone area acts only once the phone is confirmed and the field is disabled;
		// it then offers the email dialog.
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (user != null && user.isConfirmedPhone()) {
					setupFinancialInformationDialog();
				}
			}
		});

		// Each watcher writes its field into user before calling super, so the button check in
		// SimpleTextChanged sees the new value. setText in fillLayout fires these watchers too.
		firstName.addTextChangedListener(new SimpleTextChanged() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (user != null) {
					user.setName(firstName.getText().toString());
				}
				super.onTextChanged(s, start, before, count);
			}
		});

		secondName.addTextChangedListener(new SimpleTextChanged() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (user != null) {
					user.setSecondName(secondName.getText().toString());
				}
				super.onTextChanged(s, start, before, count);
			}
		});

		thirdName.addTextChangedListener(new SimpleTextChanged() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (user != null) {
					user.setLastName(thirdName.getText().toString());
				}
				super.onTextChanged(s, start, before, count);
			}
		});
		email = (TextView) view.findViewById(R.id.user_email);
		gender = (Spinner) view.findViewById(R.id.user_gender);

		birthDay = (TextView) view.findViewById(R.id.user_birthday);
		birthDay.setOnClickListener(this);

		// Spinner positions are turned into gender codes in onItemSelected and back into positions
		// in fillLayout.
		String[] items = getActivity().getResources().getStringArray(R.array.array_8);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
				R.layout.gender_spinner_item, items);
		adapter.setDropDownViewResource(R.layout.gender_spinner_dropdown_item);
		gender.setAdapter(adapter);
		gender.setOnItemSelectedListener(this);

		saveProfile = (Button) view.findViewById(R.id.saved_user_profile);
		saveProfile.setOnClickListener(this);
		savePhone = (Button) view.findViewById(R.id.saved_user_phone);
		savePhone.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the profile fetch. restartLoader with a null bundle replaces any loader still
		// registered under this id, and forceLoad runs it at once.
		lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_GET_PROFILE, null, this);
		lastRunningLoader.forceLoad();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.profile_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.change_email:
				startActivityForResult(new Intent(getActivity(), ChangeEmailActivity.class), AppConst.REQUEST_CHANGE_EMAIL);
				break;
			case R.id.change_password:
				startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
				break;
		}
		// Both menu items still return the superclass result, so the superclass decides whether
		// the event counts as consumed.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 4, a result other than OK leaves the screen through back. An OK result
		// reruns the last loader with its own id and bundle.
		if (requestCode == AppConst.REQUEST_AUTHORIZATION) {
			if (resultCode != Activity.RESULT_OK) {
				getActivity().onBackPressed();
			} else {
				if (lastRunningLoader != null) {
					BaseLoader baseLoader = (BaseLoader) lastRunningLoader;
					getLoaderManager().restartLoader(baseLoader.getId(), baseLoader.getBundle(), this).forceLoad();
				}
			}
		} else if (requestCode == AppConst.REQUEST_CHANGE_EMAIL && resultCode == Activity.RESULT_OK) {
			// The e-mail was changed, so the profile is fetched again to show it.
			lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_GET_PROFILE, null, this);
			lastRunningLoader.forceLoad();
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Each loader gets the LoaderManager and this fragment as callback, so its onRetry can
		// restart the same id with the same bundle.
		switch (id) {
			case LoaderHelper.ID_GET_PROFILE:
				return new GetUserProfile((BaseActivity) getActivity(), getLoaderManager(), this);
			case LoaderHelper.ID_UPDATE_PROFILE:
				return new UpdateProfile((BaseActivity) getActivity(), getLoaderManager(), this, args);
			case LoaderHelper.ID_CONFIRM_PHONE:
				return new ConfirmPhone((BaseActivity) getActivity(), getLoaderManager(), this, args);
			case LoaderHelper.ID_UPDATE_PHONE:
				return new UpdatePhone((BaseActivity) getActivity(), getLoaderManager(), this, args);
		}
		return super.onCreateLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader loader, Result data) {
		super.onLoadFinished(loader, data);
		// Field errors are shown for every loader before the handling specific to its id.
		handleErrors(data);
		switch (loader.getId()) {
			case LoaderHelper.ID_GET_PROFILE: {
				if (ErrorService.isNotErrorWithResult(data)) {
					user = (User) data.getResult();
					AppPreference.getInstance().saveUser(user);
					fillLayout(user);
				}
				break;
			}
			case LoaderHelper.ID_UPDATE_PROFILE: {
				if (ErrorService.isNotError(data)) {
					// Saves the in-memory user, not a server copy. The next fillLayout then reads
					// it back as oldUser, which turns the save button off, and the menu is rebuilt
					// from the new data.
					AppPreference.getInstance().saveUser(user);
					fillLayout(user);
					AppCache.getInstance().setUpdateProfile(true);
					if (getActivity() instanceof MenuActivity) {
						((MenuActivity) getActivity()).setupMenu();
					}
				} else {
					// On failure the local edits are dropped by reloading the stored user.
					user = AppPreference.getInstance().getUser();
					fillLayout(user);
				}
				break;
			}
			case LoaderHelper.ID_CONFIRM_PHONE: {
				if (ErrorService.isNotErrorWithResult(data)) {
					// ConfirmPhone returns the refetched profile on success, so the result is
					// normally a User.
					if (data.getResult() instanceof User) {
						user = (User) data.getResult();
						AppPreference.getInstance().saveUser(user);
						fillLayout(user);
					}
					if (confirmPhoneDialog != null) {
						confirmPhoneDialog.dismiss();
					}
				} else {
					// When the server sends a message, the dialog stays open: the message is shown
					// on the code field and the phone field is reset to the user's cut phone. An
					// error with no message just closes the dialog.
					if (data != null && !TextUtils.isEmpty(data.getMessage())) {
						phone.setText(user.getCutPhone());
						confirmationCode.setError(data.getMessage());
					} else {
						if (confirmPhoneDialog != null) {
							confirmPhoneDialog.dismiss();
						}
					}
				}
				break;
			}
			case LoaderHelper.ID_UPDATE_PHONE: {
				if (ErrorService.isNotError(data)) {
					// The update result wraps another Result whose attempt picks the next step. An
					// attempt means a code must be confirmed; none means the profile is simply
					// reloaded.
					attempt = ((Result) data.getResult()).getAttempt();
					AppPreference.getInstance().saveUser(user);
					if (attempt != null) {
						showConfirmationPhone();
					} else {
						lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_GET_PROFILE, null, this);
						lastRunningLoader.forceLoad();
					}
				} else {
					user = AppPreference.getInstance().getUser();
					fillLayout(user);
				}
				break;
			}
		}
		// Each loader is destroyed after its result is handled, so the LoaderManager keeps no
		// finished loader to hand back again later.
		getLoaderManager().destroyLoader(loader.getId());
	}

	/**
	 * Offers to write an email to the address in R.string.mail. It is reached only for a confirmed
	 * phone, which cannot be edited on this screen.
	 */
	private void setupFinancialInformationDialog() {
		new MaterialDialog.Builder(getContext()).content(R.string.text_value_338)
				.negativeText(R.string.text_value_200).positiveText(R.string.text_value_201)
				.callback(new MaterialDialog.SimpleButtonCallback() {
					@Override
					public void onPositive(MaterialDialog materialDialog) {
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail)});
						Intent chooserIntent = Intent.createChooser(emailIntent, getResources().getString(R.string.text_value_46));
						// The chooser is started only when some installed mail app can handle the
						// intent.
						if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
							startActivity(chooserIntent);
						}
					}
				}).autoDismiss(true).build().show();
	}

	/**
	 * Maps server field keys to their edit fields and shows only the first message for each. Keys
	 * not listed here are ignored.
	 */
	private void handleErrors(Result data) {
		if (data == null || data.getErrors() == null) {
			return;
		}
		Map<String, String[]> errors = data.getErrors();
		if (errors.containsKey("name")) {
			firstName.setError(errors.get("name")[0]);
		}
		if (errors.containsKey("patronymic")) {
			secondName.setError(errors.get("patronymic")[0]);
		}
		if (errors.containsKey("lastName")) {
			thirdName.setError(errors.get("lastName")[0]);
		}
		if (errors.containsKey("phone")) {
			phone.setError(errors.get("phone")[0]);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.saved_user_profile: {
				// user is non-null here, because isChangeProfile, which requires it, is the only
				// thing that enables this button. The fields are copied again even though the
				// watchers already did so.
				if (isValidFields()) {
					user.setName(firstName.getText().toString());
					user.setSecondName(secondName.getText().toString());
					user.setLastName(thirdName.getText().toString());
					Bundle bundle = new Bundle();
					bundle.putSerializable("data_1", user);
					lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_UPDATE_PROFILE, bundle, this);
					lastRunningLoader.forceLoad();
				}
				break;
			}
			case R.id.saved_user_phone: {
				if (isValidPhone()) {
					// phone.getResult() is stored rather than the displayed text. UpdatePhone
					// later reads only this phone from the serialized user. savePhone is enabled
					// only when user is non-null.
					user.setPhone(phone.getResult());
					Bundle bundle = new Bundle();
					bundle.putSerializable("data_1", user);
					lastRunningLoader = getLoaderManager().restartLoader(LoaderHelper.ID_UPDATE_PHONE, bundle, this);
					lastRunningLoader.forceLoad();
				}
				break;
			}
			case R.id.user_birthday: {
				// Defaults to today when no birthday can be read. The picker opens only after the
				// profile has loaded.
				Calendar localCalendar = Calendar.getInstance(SiteHelper.getAndroidLocale());
				if (user != null) {
					Date date = user.birthDayToDate();
					if (date != null) {
						localCalendar.setTime(date);
					}
					(new DatePickerNoTitle(getActivity(), this, localCalendar.get(Calendar.YEAR),
							localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH))).show();
				}
				break;
			}
		}
	}

	@Override
	public void onDateSet(DatePicker datePicker, int y, int m, int d) {
		// The month arrives zero-based, as DatePicker sends it. The date is stored in the user as
		// "dd-MM-yyyy" and shown as "dd MMMM yyyy", so 5 March 1990 is stored as "05-03-1990" and
		// shown with the month name.
		Date date = TimeUtils.getDate(y, m, d);
		user.setBirthDay(TimeUtils.DateToString("dd-MM-yyyy", date));
		birthDay.setText(TimeUtils.DateToString("dd MMMM yyyy", date));
		changeStateSaveProfileButton();
	}

	/**
	 * Also resets oldUser from storage, so later button checks compare against the stored copy.
	 * The setText calls fire the text watchers, which write the same values back into user.
	 */
	private void fillLayout(User user) {
		oldUser = AppPreference.getInstance().getUser();
		firstName.setText(user.getName());
		secondName.setText(user.getSecondName());
		thirdName.setText(user.getLastName());
		phone.setText(user.getCutPhone());
		email.setText(user.getEmail());
		// Any gender other than GENDER_WOMAN is shown at position 0.
		gender.setSelection(0);
		if (user.getGender() == AppConst.GENDER_WOMAN) {
			gender.setSelection(1);
		}
		Date date = user.birthDayToDate();
		if (date != null) {
			birthDay.setText(TimeUtils.DateToString("dd MMMM yyyy", date));
		}
		changeStateSaveProfileButton();
		changeStateSavePhoneButton(user);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// A selection made before the profile loads changes nothing except the button state.
		if (user != null) {
			// first spinner item maps to GENDER_MAN, any other to GENDER_WOMAN
			if (position == 0) {
				user.setGender(AppConst.GENDER_MAN);
			} else {
				user.setGender(AppConst.GENDER_WOMAN);
			}
		}
		changeStateSaveProfileButton();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * autoDismiss is off, so the positive button leaves the dialog open until the confirm loader's
	 * result closes it. Negative and cancel revert the phone.
	 */
	private void showConfirmationPhone() {
		View view = inflater.inflate(R.layout.confirmation_phone, null, false);
		confirmationCode = (MaterialEditText) view.findViewById(R.id.confirm_phone_code);
		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText(getString(R.string.text_value_178, user.getPhone()));
		confirmPhoneDialog = new MaterialDialog.Builder(getActivity()).title(R.string.text_value_177).
				customView(view, true).autoDismiss(false).positiveText(R.string.text_value_176).
				negativeText(R.string.text_value_200).callback(new MaterialDialog.SimpleButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				if (!TextUtils.isEmpty(confirmationCode.getText())) {
					// A non-empty code that fails the field's own validation sends nothing.
					if (confirmationCode.isValidated()) {
						Bundle bundle = new Bundle();
						bundle.putString("data_1", String.valueOf(attempt.getId()));
						bundle.putString("data_2", confirmationCode.getText().toString());
						getLoaderManager().restartLoader(LoaderHelper.ID_CONFIRM_PHONE, bundle, UserProfileFragment.this).forceLoad();
					}
				} else {
					confirmationCode.setError(getString(R.string.text_value_161));
				}
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				dialog.dismiss();
				// The phone update already saved the unconfirmed number locally, so this restores
				// the phone from oldUser, saves it, and redraws.
				user.setPhone(oldUser.getPhone());
				AppPreference.getInstance().saveUser(user);
				fillLayout(user);
			}
		}).cancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				user.setPhone(oldUser.getPhone());
				AppPreference.getInstance().saveUser(user);
				fillLayout(user);
			}
		}).build();
		// Touches outside the dialog don't cancel it, so only the buttons or the back key end it.
		confirmPhoneDialog.setCanceledOnTouchOutside(false);
		confirmPhoneDialog.show();
	}

	/**
	 * Stops at the first empty field, so one error shows at a time. Any non-empty text passes.
	 */
	private boolean isValidFields() {
		if (TextUtils.isEmpty(firstName.getText())) {
			firstName.setError(getString(R.string.text_value_161));
			return false;
		}
		if (TextUtils.isEmpty(secondName.getText())) {
			secondName.setError(getString(R.string.text_value_161));
			return false;
		}
		if (TextUtils.isEmpty(thirdName.getText())) {
			thirdName.setError(getString(R.string.text_value_161));
			return false;
		}
		return true;
	}

	private boolean isValidPhone() {
		if (TextUtils.isEmpty(phone.getText())) {
			phone.setError(getString(R.string.text_value_161));
			return false;
		}
		return true;
	}

	private void changeStateSaveProfileButton() {
		saveProfile.setEnabled(isChangeProfile(user, oldUser));
	}

	/**
	 * The phone field and its save button are usable only while the phone is unconfirmed. With no
	 * user, both stay off.
	 */
	private void changeStateSavePhoneButton(@Nullable User user) {
		boolean enable = user != null && !user.isConfirmedPhone();
		phone.setEnabled(enable);
		savePhone.setEnabled(enable);
	}

	/**
	 * Text is compared case-insensitively, so changing only letter case leaves the button off. An
	 * empty birthday never counts as a change: "" against "05-03-1990" gives false. A missing user
	 * or oldUser also gives false.
	 */
	private static boolean isChangeProfile(@Nullable User user, @Nullable User oldUser) {
		return user != null && oldUser != null &&
				(user.getGender() != oldUser.getGender() ||
						!user.getName().equalsIgnoreCase(oldUser.getName()) ||
						!user.getSecondName().equalsIgnoreCase(oldUser.getSecondName()) ||
						!user.getLastName().equalsIgnoreCase(oldUser.getLastName()) ||
						(!TextUtils.isEmpty(user.getBirthDay()) && !user.getBirthDay().equalsIgnoreCase(oldUser.getBirthDay()))
				);
	}

	/**
	 * Base watcher that rechecks both buttons after every edit of any name field.
	 */
	private class SimpleTextChanged implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changeStateSaveProfileButton();
			changeStateSavePhoneButton(user);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Sends the whole serialized user taken from "data_1" to the profile update.
	 */
	private static class UpdateProfile extends ProgressLoader {
		private LoaderManager.LoaderCallbacks callback;
		private LoaderManager loaderManager;

		protected UpdateProfile(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callback, Bundle b) {
			super(activity, b, true);
			this.loaderManager = loaderManager;
			this.callback = callback;
		}

		@Override
		public void onRetry() {
			// A retry restarts the same id with the bundle this loader was built with.
			loaderManager.restartLoader(LoaderHelper.ID_UPDATE_PROFILE, getBundle(), callback).forceLoad();
		}

		@Override
		public Result loadInBackground() {
			User user = (User) getBundle().getSerializable("data_1");
			return ProfileApi.updateUserProfile(user);
		}
	}

	/**
	 * Reads the user from "data_1" but sends only its phone.
	 */
	private static class UpdatePhone extends ProgressLoader {
		private LoaderManager.LoaderCallbacks callback;
		private LoaderManager loaderManager;

		protected UpdatePhone(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callback, Bundle b) {
			super(activity, b, true);
			this.loaderManager = loaderManager;
			this.callback = callback;
		}

		@Override
		public void onRetry() {
			loaderManager.restartLoader(LoaderHelper.ID_UPDATE_PHONE, getBundle(), callback).forceLoad();
		}

		@Override
		public Result loadInBackground() {
			User user = (User) getBundle().getSerializable("data_1");
			return ProfileApi.updateFinancialPhone(user.getPhone());
		}
	}

	/**
	 * Sends the attempt id from "data_1" and the code from "data_2". On success the result is
	 * replaced by a fresh profile fetch, so onLoadFinished receives the updated User. On failure
	 * the confirm error is returned as it is.
	 */
	private static class ConfirmPhone extends ProgressLoader {
		private LoaderManager.LoaderCallbacks callback;
		private LoaderManager loaderManager;

		protected ConfirmPhone(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callback, Bundle b) {
			super(activity, b, true);
			this.loaderManager = loaderManager;
			this.callback = callback;
		}

		@Override
		public void onRetry() {
			loaderManager.restartLoader(LoaderHelper.ID_CONFIRM_PHONE, getBundle(), callback).forceLoad();
		}

		@Override
		public Result loadInBackground() {
			Result result = ProfileApi.confirmFinancialPhone(getBundle().getString("data_1"), getBundle().getString("data_2"));
			if (ErrorService.isNotError(result)) {
				result = ProfileApi.getUserProfile();
			}
			return result;
		}
	}
}
