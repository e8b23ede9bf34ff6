/*
 * Collects a recipient's name, phone and delivery address, lets the user pick a city and a street
 * from server lookups, then creates or updates the address and hands it back to the hosting
 * activity. Typing more than three characters in the city or street field restarts a background
 * loader, and its result refills that field's dropdown adapter. Picking an item records
 * selectedCity or selectedStreet; editing the text away from the last picked name clears them. A
 * house number or the reload view requests a postal code, and submitting copies the form into the
 * shared address and runs a create-or-update loader whose success ends the activity.
 */
package com.renvivia.view.fragments;

import android.app.Activity;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.controllers.CheckErrorLoader;
import com.renvivia.controllers.ProgressLoader;
import com.renvivia.controllers.loaders.GetCities;
import com.renvivia.controllers.loaders.GetStreets;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.data.app.AppPreference;
import com.renvivia.data.remote.services.impl.LocationApi;
import com.renvivia.data.remote.services.impl.ProfileApi;
import com.renvivia.model.core.City;
import com.renvivia.model.core.CreateAddress;
import com.renvivia.model.core.ExtAddress;
import com.renvivia.model.core.Street;
import com.renvivia.model.core.User;
import com.renvivia.services.ErrorService;
import com.renvivia.view.adapters.BaseRowAdapter;
import com.renvivia.view.adapters.rows.CityRow;
import com.renvivia.view.adapters.rows.StringRow;
import com.renvivia.view.components.PhoneEditText;
import com.renvivia.view.components.material.MaterialAutoCompleteTextView;
import com.renvivia.view.components.material.MaterialEditText;
import com.renvivia.view.components.material.validation.RegexpValidator;
import com.renvivia.view.fragments.base.BaseFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is passed as the callbacks to every restartLoader call, so onCreateLoader
 * and onLoadFinished below receive all four lookups and the save, told apart only by loader id.
 */
public class CreateOrEditAddressFragment extends BaseFragment implements View.OnClickListener {

    // Cyrillic letters, apostrophe, hyphen and whitespace only
    private final static String REGEX = "^[\u0430-\u044f-\u0410-\u042f\u0457\u0407\u0454\u0404\u0456\u0406\\u0490\\u0491\\'\\-\\s]+$";

    /**
     * Stored in the saved state and in the save loader's arguments, where CREATE selects
     * addAddresses and any other value selects updateAddresses.
     */
    private enum Mode implements Serializable {
        CREATE,
        EDIT
    }

    /**
     * In EDIT mode this is the very object given to newItem; in CREATE mode it starts empty.
     * fillProfile writes the form into it on submit, and it is returned as data_1 in the result
     * intent.
     */
    private ExtAddress address;
    private Mode currentMode;

    private MaterialEditText recipientName;
    private MaterialEditText recipientSecondName;
    private MaterialEditText recipientLastName;
    private PhoneEditText recipientPhone;

    private View layoutPostIndex;
    private MaterialEditText recipientHouse;
    private MaterialEditText recipientFlat;
    private MaterialEditText recipientPostIndex;
    private Button addOrSaveAddress;

    private ScrollView scrollView;
    /**
     * One-shot flag read and cleared in onViewCreated.
     */
    private boolean scrollForEdit;

    private Menu menu;

    private TextView cityDistrictAndRegion;

    /**
     * Non-null only after a dropdown pick or when seeded from the address in EDIT mode, and reset
     * to null as soon as the city text differs from oldCityName; submitting requires it.
     */
    private City selectedCity;
    private Street selectedStreet;

    private MaterialAutoCompleteTextView cityCompleteTextView;
    private MaterialAutoCompleteTextView streetCompleteTextView;

    private BaseRowAdapter<City, Void> cityAdapter;
    private BaseRowAdapter<Street, Void> streetAdapter;

    private View streetLayout;
    /**
     * Records the state the street section was last animated to, so repeated show or hide requests
     * do not restart the animation.
     */
    private volatile boolean isShowStreetLayout;

    /**
     * Text of the field at the last pick, compared case-insensitively on every change; the empty
     * start means any typed city counts as a change in CREATE mode.
     */
    private String oldCityName = "";
    private String oldStreetName = "";

    /**
     * Every instance starts in CREATE; only newItem switches to EDIT.
     */
    public CreateOrEditAddressFragment() {
        currentMode = Mode.CREATE;
    }

    /**
     * A null address gives CREATE mode with a fresh ExtAddress; a non-null one gives EDIT mode and
     * is edited in place. These values are set on fields, not arguments, so after recreation they
     * return only through the saved-instance bundle.
     */
    public static CreateOrEditAddressFragment newItem(ExtAddress address, boolean scrollForEdit) {

        CreateOrEditAddressFragment fragment = new CreateOrEditAddressFragment();

        if (address != null) {
            fragment.currentMode = Mode.EDIT;
        } else {
            address = new ExtAddress();
        }

        fragment.address = address;
        fragment.scrollForEdit = scrollForEdit;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring first lets the saved mode and address drive the EDIT branch below.
        onRestore(savedInstanceState);

        View root = inflater.inflate(R.layout.fr_address, container, false);

        String errorMessage = getString(R.string.text_value_213);

        scrollView = (ScrollView) root.findViewById(R.id.scrollView);

        recipientName = (MaterialEditText) root.findViewById(R.id.recipient_name);
        recipientSecondName = (MaterialEditText) root.findViewById(R.id.recipient_second_name);
        recipientLastName = (MaterialEditText) root.findViewById(R.id.recipient_last_name);
        recipientPhone = (PhoneEditText) root.findViewById(R.id.recipient_phone);

        recipientHouse = (MaterialEditText) root.findViewById(R.id.recipient_house);
        recipientFlat = (MaterialEditText) root.findViewById(R.id.recipient_flat);

        layoutPostIndex = root.findViewById(R.id.recipient_post_index_layout);

        recipientPostIndex = (MaterialEditText) root.findViewById(R.id.recipient_post_index);
        // Routed to onClick, which calls loadZip.
        root.findViewById(R.id.recipient_post_index_reload).setOnClickListener(this);

        cityDistrictAndRegion = (TextView) root.findViewById(R.id.recipient_city_district_and_region);

        cityCompleteTextView = (MaterialAutoCompleteTextView) root.findViewById(R.id.recipient_city);
        cityCompleteTextView.setAutoValidate(true);

        setupCityAdapter();

        streetLayout = root.findViewById(R.id.street_layout);

        streetCompleteTextView = (MaterialAutoCompleteTextView) root.findViewById(R.id.recipient_street);

        addOrSaveAddress = (Button)root.findViewById(R.id.add_or_save_address);
        addOrSaveAddress.setOnClickListener(this);

        recipientName.addValidator(new RegexpValidator(errorMessage, REGEX));
        recipientSecondName.addValidator(new RegexpValidator(errorMessage, REGEX));
        recipientLastName.addValidator(new RegexpValidator(errorMessage, REGEX));
        cityCompleteTextView.addValidator(new RegexpValidator(errorMessage, REGEX));

        // The prefill runs before any watcher or item listener is attached below, so setting these
        // texts neither starts lookups nor clears the rebuilt selections.
        if (currentMode == Mode.EDIT) {
            addOrSaveAddress.setText(R.string.text_value_91);

            // The raw names are kept for the watchers to compare against, while the fields show
            // the formatted forms.
            oldCityName = address.getCity();
            oldStreetName = address.getStreet();

            recipientName.setText(address.getName());
            recipientSecondName.setText(address.getPatronymic());
            recipientLastName.setText(address.getLastName());
            recipientPhone.setText(address.getCutPhone());

            cityCompleteTextView.setText(address.getCityFormatted());
            cityDistrictAndRegion.setText(address.getDistrictAndRegionFormatted());

            // Rebuilt from the stored address so a save without a new pick still sends the same
            // city and street values through fillProfile.
            selectedCity = new City();
            selectedCity.setCity(address.getCity());
            selectedCity.setCityCode(address.getCityCode());
            selectedCity.setCityType(address.getCityType());
            selectedCity.setRegion(address.getRegion());
            selectedCity.setDistrict(address.getDistrict());

            streetCompleteTextView.setText(address.getStreetFormatted());

            recipientHouse.setText(address.getHouse());
            recipientFlat.setText(address.getFlat());
            recipientPostIndex.setText(address.getZip());

            selectedStreet = new Street();
            selectedStreet.setStreet(address.getStreet());
            selectedStreet.setStreetType(address.getStreetType());
            selectedStreet.setStreetCode(address.getStreetCode());

            // The city is already known, so the street section is shown at once.
            updateStreetLayout(true);
        } else {
            // In CREATE mode only contact fields are prefilled, from the stored user when one
            // exists; address fields stay empty.
            User user = AppPreference.getInstance().getUser();
            if (user != null) {
                recipientName.setText(user.getName());
                recipientSecondName.setText(user.getSecondName());
                recipientLastName.setText(user.getLastName());
                recipientPhone.setText(user.getCutPhone());
            }
        }

        cityCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Capturing the field text at pick time means the watcher treats the selection as
                // unchanged until the user edits it again.
                oldCityName = cityCompleteTextView.getText().toString();
                selectedCity = (City) cityAdapter.getItem(position);
                if (selectedCity != null) {
                    // A new city invalidates everything below it: the street selection, the
                    // courier fields on the model and the street, house, flat and zip widgets.
                    selectedStreet = null;
                    address.clearFieldsForCourierService();
                    clearFieldsForCourierService();
                    cityDistrictAndRegion.setText(selectedCity.getDistrictAndRegionFormatted());
                }
                // Runs even when getItem returned null, so the street section is shown after any
                // pick.
                updateStreetLayout(true);
            }
        });

        cityCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // oldCityName can be null after a restore, and then no clearing happens. Example:
                // after picking a city, adding one letter to it clears the selection and hides the
                // street section, while retyping it in another letter case keeps it.
                if (oldCityName != null) {
                    if (!oldCityName.equalsIgnoreCase(cityCompleteTextView.getText().toString())) {
                        selectedCity = null;
                        selectedStreet = null;
                        cityDistrictAndRegion.setText("");
                        updateStreetLayout(false);
                    }
                }
                // Lookups start at four characters; a three-character text sends nothing.
                // Restarting the same id replaces any pending lookup, so only the latest query's
                // result reaches onLoadFinished.
                if (cityCompleteTextView.getText().toString().length() > 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data_1", cityCompleteTextView.getText().toString());
                    getLoaderManager().restartLoader(LoaderHelper.ID_GET_CITIES, bundle, CreateOrEditAddressFragment.this).forceLoad();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setupStreetAdapter();

        streetCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                oldStreetName = streetCompleteTextView.getText().toString();
                // Picking a street clears the courier fields on the model only, then fills the
                // postal field from the street's getZipFrom value.
                selectedStreet = (Street) streetAdapter.getItem(position);
                if (selectedStreet != null) {
                    address.clearFieldsForCourierService();
                    recipientPostIndex.setText(selectedStreet.getZipFrom());
                }
            }
        });

        streetCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same comparison as for the city, but a changed street only drops the selection
                // and the model's courier fields; the layout stays visible.
                if (oldStreetName != null) {
                    if (!oldStreetName.equalsIgnoreCase(streetCompleteTextView.getText().toString())) {
                        selectedStreet = null;
                        address.clearFieldsForCourierService();
                    }
                }
                // Street lookups need a selected city because its name and code go into the loader
                // arguments; without one nothing is queried.
                if (selectedCity != null) {
                    if (streetCompleteTextView.getText().toString().length() > 3) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data_1", streetCompleteTextView.getText().toString());
                        bundle.putSerializable("data_2", selectedCity.getCity());
                        bundle.putSerializable("data_3", selectedCity.getCityCode());
                        getLoaderManager().restartLoader(LoaderHelper.ID_GET_STREETS, bundle, CreateOrEditAddressFragment.this).forceLoad();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recipientHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke that leaves the house field non-empty calls loadZip; emptying it
                // sends nothing. Each call restarts the same loader, so only the latest request's
                // zip is applied.
                if (!TextUtils.isEmpty(recipientHouse.getText())) {
                    loadZip();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Without this onCreateOptionsMenu is never called and menu stays null, so the progress
        // item is never toggled.
        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys data_1 to data_6 must match those read back in onRestore.
        outState.putSerializable("data_1", address);
        outState.putSerializable("data_2", currentMode);
        outState.putSerializable("data_3", selectedCity);
        outState.putSerializable("data_4", selectedStreet);
        outState.putString("data_5", oldCityName);
        outState.putString("data_6", oldStreetName);
    }

    /**
     * Widget texts are restored before this callback, and restoring text can fire the watchers
     * that null the selections; reading the bundle again here puts the saved selections back.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onRestore(savedInstanceState);
    }

    /**
     * A null bundle changes nothing, so the values set by newItem stay.
     */
    private void onRestore(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            address = (ExtAddress) savedInstanceState.getSerializable("data_1");
            currentMode = (Mode) savedInstanceState.getSerializable("data_2");
            selectedCity = (City) savedInstanceState.getSerializable("data_3");
            selectedStreet = (Street) savedInstanceState.getSerializable("data_4");
            oldCityName = savedInstanceState.getString("data_5");
            oldStreetName = savedInstanceState.getString("data_6");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so the zip loader and onLoadFinished can toggle the progress item; it is null until
        // this runs, hence their null checks.
        this.menu = menu;
        inflater.inflate(R.menu.progress_menu, this.menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first so a later view recreation does not scroll again. post defers the scroll
        // until layout has run, so getBottom has a real value; the final scrollTo decides the
        // offset.
        if (scrollForEdit) {
            scrollForEdit = false;
            scrollView.requestFocus();
            recipientPostIndex.requestLayout();
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    scrollView.pageScroll(View.FOCUS_DOWN);
                    scrollView.scrollTo(0, layoutPostIndex.getBottom());
                }
            });
        }
    }

    /**
     * Each loader gets the LoaderManager and this fragment as callbacks so its onRetry can restart
     * itself with the same id and bundle. Ids not listed here go to the base class.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoaderHelper.ID_GET_CITIES:
                return new GetCities((BaseActivity) getActivity(), getLoaderManager(), CreateOrEditAddressFragment.this, args);
            case LoaderHelper.ID_GET_STREETS:
                return new GetStreets((BaseActivity) getActivity(), getLoaderManager(), CreateOrEditAddressFragment.this, args);
            case LoaderHelper.ID_GET_ZIP:
                // shows the progress item in the menu while the zip is loading
                return new GetZip((BaseActivity) getActivity(), getLoaderManager(), this, args) {
                    @Override
                    protected void onForceLoad() {
                        super.onForceLoad();
                        if (menu != null) {
                            menu.findItem(R.id.progress_menu).setVisible(true);
                        }
                    }

                    @Override
                    protected void onStopLoading() {
                        super.onStopLoading();
                        if (menu != null) {
                            menu.findItem(R.id.progress_menu).setVisible(false);
                        }
                    }
                };
            case LoaderHelper.ID_SAVE_ADDRESS:
                return new AddOrUpdateAddress((BaseActivity) getActivity(), getLoaderManager(), CreateOrEditAddressFragment.this, args);
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, com.renvivia.model.Result result) {
        super.onLoadFinished(loader, result);

        // Server field errors are shown for every loader result, lookups included, before the
        // per-id handling.
        handleErrors(result);

        switch (loader.getId()) {
            case LoaderHelper.ID_GET_CITIES:
                if (ErrorService.isNotErrorWithResult(result)) {
                    List<City> items = (List<City>) result.getResult();
                    // The adapter is cleared before refilling, so a null or empty list empties the
                    // dropdown.
                    cityAdapter.clear();
                    if ((items != null) && (!items.isEmpty())) {
                        for (City el : items) {
                            cityAdapter.addItem(el, null);
                        }
                    }
                    cityAdapter.notifyDataSetChanged();
                }

                break;
            case LoaderHelper.ID_GET_STREETS:
                if (ErrorService.isNotErrorWithResult(result)) {
                    List<Street> items = (List<Street>) result.getResult();
                    streetAdapter.clear();
                    if ((items != null) && (!items.isEmpty())) {
                        for (Street el : items) {
                            streetAdapter.addItem(el, null);
                        }
                    }
                    streetCompleteTextView.setAdapter(streetAdapter);
                    streetAdapter.notifyDataSetChanged();
                }

                break;
            case LoaderHelper.ID_GET_ZIP:
                if (ErrorService.isNotError(result)) {
                    // The zip result is expected to be text and replaces whatever the postal field
                    // held.
                    recipientPostIndex.setText((CharSequence) result.getResult());
                }
                if (menu != null) {
                    menu.findItem(R.id.progress_menu).setVisible(false);
                }
                break;
            case LoaderHelper.ID_SAVE_ADDRESS: {
                if (ErrorService.isNotError(result)) {
                    // This local shadows the field: data_1 carries the form's ExtAddress and
                    // data_2 the server's CreateAddress, or null when the result is of another
                    // type.
                    CreateAddress address = null;
                    if (result.getResult() instanceof CreateAddress) {
                        address = (CreateAddress) result.getResult();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data_1", this.address);
                    intent.putExtra("data_2", address);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: required fields must be non-empty, then the widget validators must
        // pass, then a city must be picked from the dropdown.
        switch (v.getId()) {
            case R.id.add_or_save_address:
                if (!validateFields()) {
                    return;
                }
                if (isError()) {
                    if (selectedCity != null) {
                        // fillProfile writes into the shared address, so in EDIT mode the object
                        // given to newItem is changed even if the save fails.
                        fillProfile(address);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data_1", address);
                        bundle.putSerializable("data_2", currentMode);
                        getLoaderManager().restartLoader(LoaderHelper.ID_SAVE_ADDRESS, bundle, this).forceLoad();
                    } else {
                        // With no picked city the dropdown is reopened so the user can choose one.
                        cityCompleteTextView.showDropDown();
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.text_value_237));
                    }
                }
                break;
            case R.id.recipient_post_index_reload:
                loadZip();
                break;
        }
    }

    /**
     * Clears only the widgets; the model's courier fields are cleared separately through
     * address.clearFieldsForCourierService.
     */
    private void clearFieldsForCourierService() {
        streetCompleteTextView.setText("");
        recipientHouse.setText("");
        recipientFlat.setText("");
        recipientPostIndex.setText("");
    }

    /**
     * A throwaway ExtAddress is filled so a zip lookup never changes the shared address. Failing
     * validation only marks the fields and sends nothing.
     */
    private void loadZip() {
        if (!validateFieldsForIndex()) {
            return;
        }

        ExtAddress address = new ExtAddress();
        fillProfile(address);

        Bundle bundle = new Bundle();
        bundle.putSerializable("data_1", address);

        getLoaderManager().restartLoader(LoaderHelper.ID_GET_ZIP, bundle, this).forceLoad();
    }

    /**
     * City values are copied only when a city is picked; otherwise the target keeps its earlier
     * city values. Without a picked street the trimmed typed text becomes the street, so two
     * spaces around a name save just the name, and street code and type keep their earlier values.
     */
    private void fillProfile(ExtAddress address) {
        address.setName(recipientName.getText().toString());
        address.setPatronymic(recipientSecondName.getText().toString());
        address.setLastName(recipientLastName.getText().toString());
        address.setPhone(recipientPhone.getResult());
        if (selectedCity != null) {
            address.setCity(selectedCity.getCity());
            address.setCityType(selectedCity.getCityType());
            address.setRegion(selectedCity.getRegion());
            address.setDistrict(selectedCity.getDistrict());
            address.setCityCode(selectedCity.getCityCode());
        }
        if (selectedStreet != null) {
            address.setStreetCode(selectedStreet.getStreetCode());
            address.setStreet(selectedStreet.getStreet());
            address.setStreetType(selectedStreet.getStreetType());
        } else {
            if (TextUtils.isEmpty(streetCompleteTextView.getText().toString().trim())) {
                address.setStreet("");
            } else {
                address.setStreet(streetCompleteTextView.getText().toString().trim());
            }
        }
        address.setHouse(recipientHouse.getText().toString());
        address.setFlat(recipientFlat.getText().toString());
        address.setZip(recipientPostIndex.getText().toString());
    }

    /**
     * Every field is checked rather than stopping at the first, so all empty required fields show
     * the error at once. Patronymic, street, house and flat are not required here.
     */
    private boolean validateFields() {
        String errorMessage = getString(R.string.text_value_161);
        boolean valid = true;
        if (TextUtils.isEmpty(recipientName.getText())) {
            recipientName.setError(errorMessage);
            valid = false;
        }
        if (TextUtils.isEmpty(recipientLastName.getText())) {
            recipientLastName.setError(errorMessage);
            valid = false;
        }
        if (TextUtils.isEmpty(recipientPhone.getText())) {
            recipientPhone.setError(errorMessage);
            valid = false;
        }

        if (TextUtils.isEmpty(cityCompleteTextView.getText())) {
            cityCompleteTextView.setError(errorMessage);
            valid = false;
        }

        return valid;
    }

    /**
     * Street and house are required only when the city field has text; with an empty city this
     * returns true.
     */
    private boolean validateFieldsForIndex() {
        String errorMessage = getString(R.string.text_value_161);
        boolean valid = true;
        if (!TextUtils.isEmpty(cityCompleteTextView.getText())) {
            if (TextUtils.isEmpty(streetCompleteTextView.getText())) {
                streetCompleteTextView.setError(errorMessage);
                valid = false;
            }
            if (TextUtils.isEmpty(recipientHouse.getText())) {
                recipientHouse.setError(errorMessage);
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Returns true only when name, last name and phone pass their validators and the patronymic is
     * either empty or passes its own. Example: an invalid last name makes it false and the
     * save is skipped.
     */
    private boolean isError() {
        return recipientName.isValidated()
                && (TextUtils.isEmpty(recipientSecondName.getText()) || recipientSecondName.isValidated())
                && recipientLastName.isValidated()
                && recipientPhone.isValidated();
    }

    /**
     * Static, so it holds no hidden reference to the fragment; the stored manager and callbacks
     * exist only for onRetry.
     */
    private static class AddOrUpdateAddress extends ProgressLoader {

        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        protected AddOrUpdateAddress(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(activity, args, true);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            // Retries with the same id and bundle, so the same address and mode are sent again.
            loaderManager.restartLoader(LoaderHelper.ID_SAVE_ADDRESS, getBundle(), callbacks).forceLoad();
        }

        @Override
        public com.renvivia.model.Result loadInBackground() {
            ExtAddress address = (ExtAddress) getBundle().getSerializable("data_1");
            Mode mode = (Mode) getBundle().getSerializable("data_2");
            // Any mode other than CREATE, null included, sends an update.
            if (mode == Mode.CREATE) {
                return ProfileApi.addAddresses(address);
            } else {
                return ProfileApi.updateAddresses(address);
            }
        }
    }

    /**
     * Same retry arrangement as AddOrUpdateAddress, used for postal-code lookups.
     */
    private static class GetZip extends CheckErrorLoader {

        private LoaderManager loaderManager;
        private LoaderManager.LoaderCallbacks callbacks;

        protected GetZip(BaseActivity activity, LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, Bundle args) {
            super(activity, args, false);
            this.loaderManager = loaderManager;
            this.callbacks = callbacks;
        }

        @Override
        public void onRetry() {
            loaderManager.restartLoader(LoaderHelper.ID_GET_ZIP, getBundle(), callbacks).forceLoad();
        }

        @Override
        public com.renvivia.model.Result loadInBackground() {
            ExtAddress address = (ExtAddress) getBundle().getSerializable("data_1");
            // Only city code, street, street type and house from the snapshot are sent.
            return LocationApi.getZip(address.getCityCode(),
                    address.getStreet(),
                    address.getStreetType(),
                    address.getHouse());
        }
    }

    //======================================= AUTO COMPLETE CITIES AND STREETS
    private void setupCityAdapter() {
        // Each City is wrapped in a CityRow, and a single view type lets the adapter reuse every
        // row view.
        cityAdapter = new BaseRowAdapter<City, Void>(getActivity()) {

            @Override
            public void addItem(Object item, @Nullable Void params) {
                addItemType(new CityRow((City) item));
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }
        };

        cityCompleteTextView.setAdapter(cityAdapter);
    }

    private void setupStreetAdapter() {
        // Streets are shown as StringRow items using the autocomplete_item layout, with one view
        // type.
        streetAdapter = new BaseRowAdapter<Street, Void>(getActivity()) {

            @Override
            public void addItem(Object item, @Nullable Void params) {
                addItemType(new StringRow(R.layout.autocomplete_item, 0, item));
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }
        };

        streetCompleteTextView.setAdapter(streetAdapter);
    }

    /**
     * true shows the street section and false hides it, each only when isShowStreetLayout says it
     * is not already in that state. Showing makes it visible at animation start and grows Y scale
     * and alpha from 0 to 1; hiding shrinks both to 0 and sets GONE at the end, so the section
     * takes no space afterwards.
     */
    private void updateStreetLayout(boolean handler) {
        int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        if (handler) {
            if (!isShowStreetLayout) {
                isShowStreetLayout = true;

                AnimatorSet alphaAnimatorSet = new AnimatorSet();
                alphaAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(streetLayout, View.SCALE_Y.getName(), 0.0f, 1f),
                        ObjectAnimator.ofFloat(streetLayout, View.ALPHA.getName(), 0f, 1f)
                );

                alphaAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        streetLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                alphaAnimatorSet.setDuration(mShortAnimationDuration);
                alphaAnimatorSet.start();
            }
        } else {
            if (isShowStreetLayout) {
                isShowStreetLayout = false;

                AnimatorSet alphaAnimatorSet = new AnimatorSet();
                alphaAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(streetLayout, View.SCALE_Y.getName(), 1f, 0.0f),
                        ObjectAnimator.ofFloat(streetLayout, View.ALPHA.getName(), 1f, 0f)
                );

                alphaAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        streetLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                alphaAnimatorSet.setDuration(mShortAnimationDuration);
                alphaAnimatorSet.start();
            }
        }
    }

    /**
     * A null result or null error map is ignored. Each known key shows its first message on the
     * matching widget, a cityCode error on the city field; other keys are ignored.
     */
    private void handleErrors(com.renvivia.model.Result result) {
        if ((result == null) || (result.getErrors() == null)) {
            return;
        }
        Map<String, String[]> errors = result.getErrors();
        if (errors.containsKey("name")) {
            recipientName.setError(errors.get("name")[0]);
        }
        if (errors.containsKey("patronymic")) {
            recipientSecondName.setError(errors.get("patronymic")[0]);
        }
        if (errors.containsKey("lastName")) {
            recipientLastName.setError(errors.get("lastName")[0]);
        }
        if (errors.containsKey("phone")) {
            recipientPhone.setError(errors.get("phone")[0]);
        }
        if (errors.containsKey("cityCode")) {
            cityCompleteTextView.setError(errors.get("cityCode")[0]);
        }
        if (errors.containsKey("street")) {
            streetCompleteTextView.setError(errors.get("street")[0]);
        }
        if (errors.containsKey("house")) {
            recipientHouse.setError(errors.get("house")[0]);
        }
        if (errors.containsKey("flat")) {
            recipientFlat.setError(errors.get("flat")[0]);
        }
        if (errors.containsKey("zip")) {
            recipientPostIndex.setError(errors.get("zip")[0]);
        }
    }
}
