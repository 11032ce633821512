/*
 * A screen for registering a member or, when the arguments carry a "patch" flag, editing an
 * existing one. onCreateView inflates the form, reads a RegisteredUser from the arguments,
 * prefills fields in patch mode and attaches every listener. The plan dropdown and the date
 * pickers write the shared fields strDate and selectedPlan. createUser later reads those fields
 * together with the text inputs. When the register button is pressed, createUser validates the
 * input and builds a JSON body, which is sent to registerUser or patchUser with a bearer token
 * from shared preferences; an HTTP 200 reply pops the back stack.
 */
package com.dralezo.membershipplus.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.dralezo.membershipplus.Models.RegisteredUser;
import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.NetworkCall.RetrofitClientInstance;
import com.dralezo.membershipplus.R;
import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;
import com.dralezo.membershipplus.Utils.KeyConstants;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreateView expects arguments that hold a RegisteredUser under "User". Both branches
 * dereference it, and createUser takes the request "id" from it.
 */
public class RegistrationPage extends Fragment {

    Toolbar mToolbar;
    AppBarLayout appBarLayout;
    View rootView;
    TextInputEditText etMemberID, etFullName, etEmail, etPhone, etExpiryDate;
    TextInputLayout tilMemberID, tilFullName, tilEmail, tilPhone, tilPlan, tilExpiryDate;
    ImageView imgAvtar;
    MaterialButton btnRegister;
    CheckBox userValidity;
    AutoCompleteTextView etPlan;
    NetworkController networkController;
    PhoneNumberUtil phoneNumberUtil;
    RegisteredUser user;
    TextView validTill;
    /**
     * Expiry date as a dd-MM-yyyy string, written by the plan dropdown, both date pickers, the
     * patch prefill and createUser. It stays null until one of them runs, and createUser rejects
     * null while the validity box is checked.
     */
    String strDate = null;
    /**
     * Position in the dropdown's items array, sent as planType, with -1 meaning no plan.
     * createUser requires a value other than -1 while the box is checked and resets it to -1
     * otherwise.
     */
    int selectedPlan = -1;
    /**
     * True when editing an existing user. It chooses patchUser over registerUser, adds "renewal"
     * to the body and switches the checkbox listener to its patch branch.
     */
    private boolean patch;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments arrive through the bundle instead.
     */
    public RegistrationPage() {
    }

    /**
     * Only the home/up item pops the back stack, but true is returned for every item, so all menu
     * events are consumed here.
     */
    @Override
    @SuppressWarnings("deprecation" )
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            NavHostFragment.findNavController(this).popBackStack();
        }
        return true;
    }

    @SuppressLint("FragmentBackPressedCallback")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        // Lets this fragment receive the up-arrow clicks that onOptionsItemSelected handles.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_registration, container, false);

        mToolbar = rootView.findViewById(R.id.toolbar);
        appBarLayout = rootView.findViewById(R.id.grpMainPageToolbar);
        // A null outline provider removes the app bar's elevation shadow.
        appBarLayout.setOutlineProvider(null);
        mToolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // Installing the toolbar as the support action bar with up enabled is what produces the
        // android.R.id.home events handled above. The title is blanked so only the arrow shows.
        if(mToolbar != null){
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etMemberID = rootView.findViewById( R.id.etMemberID);
        etFullName =  rootView.findViewById(R.id.etFullName);
        etEmail =  rootView.findViewById(R.id.etEmail);
        etPhone = rootView.findViewById( R.id.etPhone);
        userValidity = rootView.findViewById( R.id.userValidity);
        etPlan = rootView.findViewById( R.id.etPlan);
        etExpiryDate = rootView.findViewById( R.id.etExpiryDate);

        tilMemberID = rootView.findViewById( R.id.tilMemberID);
        tilFullName = rootView.findViewById( R.id.tilFullName);
        tilEmail = rootView.findViewById( R.id.tilEmail);
        tilPhone =  rootView.findViewById( R.id.tilPhone);
        tilPlan = rootView.findViewById( R.id.tilPlan);
        tilExpiryDate = rootView.findViewById( R.id.tilExpiryDate);

        imgAvtar =  rootView.findViewById( R.id.imgAvtar);
        btnRegister = rootView.findViewById( R.id.btnRegister);
        validTill = rootView.findViewById( R.id.validTill);

        // A fresh service proxy is built each time the view is created and is used only by the
        // register button.
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);

        // Keeps the keyboard from opening; in patch mode the date is set only through
        // expiryPicker.
        etExpiryDate.setFocusableInTouchMode(false);

        // The dialling prefix comes from the network country ISO code. For example, "in" is
        // uppercased to "IN", libphonenumber maps it to 91, and the prefix reads "+91 ". The
        // prefix is display-only: createUser sends the raw etPhone text without it.
        phoneNumberUtil = PhoneNumberUtil.createInstance(getContext());
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        final String countryCodeValue = telephonyManager.getNetworkCountryIso().toUpperCase();
        final String prefix = "+" + phoneNumberUtil.getCountryCodeForRegion(countryCodeValue) + " ";
        tilPhone.setPrefixText(prefix);
        tilPhone.setPrefixTextAppearance(R.style.prefix);

        // Default state is set before the listener below is attached, so it fires no visibility
        // changes. The same holds for the setChecked in patch mode below.
        userValidity.setChecked(true);

        // The cast and getSerializable need the "User" argument. A missing bundle or key leaves
        // user null and the dereferences below throw.
        user = (RegisteredUser) getArguments().getSerializable("User") ;

        // getBoolean yields false when the key is absent, so only an explicit true enters edit
        // mode.
        try {
            patch = getArguments().getBoolean("patch");
        } catch (Exception ex){
            patch = false;
        }

        // Edit mode hides the plan dropdown and copies each stored field into its input only when
        // it is non-null and non-empty, so blank stored values leave the inputs as inflated.
        if(patch)
        {
            tilPlan.setVisibility(View.GONE);

            if(user.getUserId()!=null && !StringUtils.isEmpty(user.getUserId())) {
                etMemberID.setText(user.getUserId());
            }

            if(user.getName()!=null && !StringUtils.isEmpty(user.getName())) {
                etFullName.setText(user.getName());
            }

            if(user.getEmail()!=null && !StringUtils.isEmpty(user.getEmail())) {
                etEmail.setText(user.getEmail());
            }

            if(user.getPhno() !=null && !StringUtils.isEmpty(user.getPhno())) {
                etPhone.setText(user.getPhno());
            }

            if(user.getName() !=null && !StringUtils.isEmpty(user.getName())) {
                etFullName.setText(user.getName());
            }

            // With a null flag the checkbox keeps the checked default set above, and no expiry
            // input is revealed here.
            if(user.getHasExpiry()!=null) {
                userValidity.setChecked(user.getHasExpiry());

                if(user.getHasExpiry())
                {
                    tilExpiryDate.setVisibility(View.VISIBLE);
                    // Seeding strDate from the stored expiry lets createUser accept the form
                    // without a new date being picked. Tapping the field opens expiryPicker to
                    // change it.
                    if(user.getExpiry() !=null && !StringUtils.isEmpty(user.getExpiry())) {
                        etExpiryDate.setText(user.getExpiry());
                        strDate = user.getExpiry();
                        etExpiryDate.setOnClickListener(expiryPicker);
                        // The register button's top is re-anchored below the now-visible expiry
                        // input with a 44dp margin. The margin is converted to pixels via display
                        // metrics, so it becomes 88 px at density 2.0.
                        ConstraintLayout constraintLayout = rootView.findViewById(R.id.parentLayout);
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(constraintLayout);
                        constraintSet.connect(R.id.btnRegister, ConstraintSet.TOP, R.id.tilExpiryDate, ConstraintSet.BOTTOM, (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 44, this.getResources().getDisplayMetrics()));
                        constraintSet.applyTo(constraintLayout);
                    }

                    // Reusing the stored plan type lets the selectedPlan check in createUser pass
                    // even though the dropdown is hidden.
                    if(user.getPlanType()!=null) {
                        selectedPlan = user.getPlanType();
                    }
                }
            }

        }
        else
        {

            // For a new registration the member ID comes from the passed user and cannot be
            // focused, so it cannot be edited. createUser sends user.getId() rather than this
            // text.
            etMemberID.setText(user.getUserId());
            etMemberID.setFocusable(false);
        }

        // createUser returns null when any check fails, and has already set the field errors, so
        // no request is made in that case.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JsonObject jsonObject = createUser();

                if(jsonObject!=null)
                {
                    if(!patch)
                    {
                        // The token is read at click time. Only status 200 leaves the screen; any
                        // other code is just logged, and the form stays as filled.
                        networkController.registerUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN),jsonObject).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                Log.d("TAG", "onResponse: " + response);

                                if(response.code() == 200)
                                    NavHostFragment.findNavController(RegistrationPage.this).popBackStack();
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                Log.d("TAG", "onResponse: " + t.getLocalizedMessage());
                                Toast.makeText(getContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else
                    {
                        // Same flow as registration, but against the patch endpoint. The body
                        // carries "renewal" because patch is true.
                        networkController.patchUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN),jsonObject).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                Log.d("TAG", "onResponse: " + response);

                                if(response.code() == 200)
                                    NavHostFragment.findNavController(RegistrationPage.this).popBackStack();
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                Toast.makeText(getContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }


        });

        // Runs only on user toggles, because both setChecked calls happen before it is attached.
        userValidity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // In patch mode the branch follows the stored user's expiry. A user who had one
                // edits the date directly; one who did not, or whose flag is unset, gets the plan
                // dropdown and validTill.
                if(patch)
                {
                    if (isChecked) {

                        if(Boolean.TRUE.equals(user.getHasExpiry()))
                        {
                            tilExpiryDate.setVisibility(View.VISIBLE);
                            etExpiryDate.setOnClickListener(expiryPicker);
                        }
                        else
                        {
                            tilPlan.setVisibility(View.VISIBLE);
                            validTill.setVisibility(View.VISIBLE);
                            tilExpiryDate.setVisibility(View.GONE);
                        }

                    } else {

                        // Unchecking hides every expiry-related view. createUser then substitutes
                        // its placeholder date and plan -1.
                        validTill.setVisibility(View.GONE);
                        tilPlan.setVisibility(View.GONE);
                        tilExpiryDate.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // In a new registration the dropdown stays visible but disabled. INVISIBLE
                    // keeps validTill's space, so the layout does not shift when toggling.
                    if (isChecked) {
                        validTill.setVisibility(View.VISIBLE);
                        tilPlan.setEnabled(true);
                    } else {
                        validTill.setVisibility(View.INVISIBLE);
                        tilPlan.setEnabled(false);
                    }
                }

            }
        });

        // Each of these watchers clears the error that createUser placed on its layout as soon as
        // the text changes, so a stale message disappears on the next keystroke.
        etFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tilFullName.isErrorEnabled())
                    tilFullName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tilEmail.isErrorEnabled())
                    tilEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Picking a dropdown entry changes etPlan's text, so choosing a plan also clears a "No
        // plan chosen" error.
        etPlan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tilPlan.isErrorEnabled())
                    tilPlan.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tilPhone.isErrorEnabled())
                    tilPhone.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The array order defines planType values: Monthly 0, Quarterly 1, Half Yearly 2, Annually
        // 3, Custom 4. Reordering it changes what the server receives.
        String[] items = new String[]{"Monthly", "Quarterly","Half Yearly", "Annually", "Custom"};
        // Create an ArrayAdapter using the string array and the dropdown item layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dropdownitem, items);

        etPlan.setAdapter(adapter);

        etPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // The keyboard is hidden once a plan is picked so it does not cover validTill.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                // selectedPlan is set before any date exists for Custom. If that picker is
                // dismissed, strDate keeps its previous value, and createUser rejects a null.
                selectedPlan = pos;

                switch (items[pos]) {
                    case "Monthly":
                        // Preset plans add whole months to the current time through Calendar
                        // rules. From the 31st, adding one month lands on the last day of a
                        // shorter target month.
                        Date d = DateUtils.addMonths(new Date(), 1);
                        // This formatter uses the device's default time zone, unlike the pickers,
                        // which format in UTC.
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        strDate = dateFormat.format(d);
                        Log.d("TAG", "onItemClick: " + strDate);
                        validTill.setText("User valid till " + strDate);
                        break;
                    case "Annually":
                        Date d1 = DateUtils.addMonths(new Date(), 12);
                        // getMonth is zero-based, so this logs 0 for January.
                        Log.d("TAG", "onItemClick: " + d1.getMonth());
                        DateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                        strDate = dateFormat1.format(d1);
                        Log.d("TAG", "onItemClick: " + strDate);
                        validTill.setText("User valid till " + strDate);
                        break;
                    case "Half Yearly":
                        Date d2 = DateUtils.addMonths(new Date(), 6);
                        DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                        strDate = dateFormat2.format(d2);
                        Log.d("TAG", "onItemClick: " + strDate);
                        validTill.setText("User valid till " + strDate);
                        break;
                    case "Quarterly":
                        Date d3 = DateUtils.addMonths(new Date(), 3);
                        DateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
                        strDate = dateFormat3.format(d3);
                        Log.d("TAG", "onItemClick: " + strDate);
                        validTill.setText("User valid till " + strDate);
                        break;
                    case "Custom":

                        // The custom date is chosen asynchronously. strDate and validTill change
                        // only when the positive button is pressed, not when the dropdown item is
                        // tapped.
                        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
                        builder.setTitleText("SELECT A DATE");

                        final MaterialDatePicker<Long> materialDatePicker = builder.build();

                        materialDatePicker.show(getActivity().getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

                        materialDatePicker.addOnPositiveButtonClickListener(
                                new MaterialPickerOnPositiveButtonClickListener<Long>() {
                                    @Override
                                    public void onPositiveButtonClick(Long selection) {

                                        // selection is the picked day at midnight UTC, so it
                                        // is formatted in UTC.
                                        Date date = new Date(selection);
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        strDate = sdf.format(date);
                                        Log.d("TAG", "onItemClick: " + strDate);
                                        validTill.setText("User valid till " + strDate);
                                    }
                                });
                        break;
                }
            }
        });

        return rootView;
    }

    /**
     * Every check runs even after one fails, so all field errors appear together. Only a fully
     * valid form produces a body; otherwise null is returned.
     */
    private JsonObject createUser() {

        boolean error = false;

        String name = etFullName.getText().toString();
        String email = etEmail.getText().toString();
        String phoneNo = etPhone.getText().toString();


        if (TextUtils.isEmpty(name)) {

            tilFullName.setError("Empty name");
            error = true;
        }

        // The email must be non-empty and match Android's Patterns.EMAIL_ADDRESS.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

            tilEmail.setError("Invalid email");
            error = true;
        }

        // The phone number is checked only for emptiness here.
        if (TextUtils.isEmpty(phoneNo)) {

            tilPhone.setError("Empty phone number");
            error = true;

        }

        // A checked box requires both a plan and a date. A null date, or the same placeholder used
        // for users without expiry, sets error without writing a message to any layout.
        if(userValidity.isChecked() )
        {
            if(selectedPlan==-1)
            {
                tilPlan.setError("No plan chosen");
                error=true;
            }

            if(strDate==null || strDate.equals("01-01-2050") )
            {

                error = true;
            }
        }
        else
        {
            // Users without expiry get a far-future placeholder date
            selectedPlan=-1;
            strDate ="01-01-2050";
        }



        // The body keys mirror RegisteredUser's getters. "id" comes from the passed user object,
        // not from the member ID input.
        if (!error) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("id",new JsonPrimitive(user.getId()));
            jsonObject.add("name", new JsonPrimitive(name));
            jsonObject.add("email", new JsonPrimitive(email));
            jsonObject.add("phno", new JsonPrimitive(phoneNo));
            jsonObject.add("hasExpiry", new JsonPrimitive(userValidity.isChecked()));
            jsonObject.add("expiry", new JsonPrimitive(strDate));
            jsonObject.add("planType", new JsonPrimitive(selectedPlan));

            // Only edits send renewal false; new registrations omit the key.
            if(patch)
            {
                jsonObject.add("renewal", new JsonPrimitive(false));
            }

            return jsonObject;
        }
        return null;

    }

   /**
    * The date picker used in edit mode for users that already have an expiry. Unlike the Custom
    * plan picker, it writes the date into etExpiryDate rather than validTill, and leaves
    * selectedPlan unchanged.
    */
   private View.OnClickListener expiryPicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
            builder.setTitleText("SELECT A DATE");

            final MaterialDatePicker<Long> materialDatePicker = builder.build();

            materialDatePicker.show(getActivity().getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

            materialDatePicker.addOnPositiveButtonClickListener(
                    new MaterialPickerOnPositiveButtonClickListener<Long>() {
                        @Override
                        public void onPositiveButtonClick(Long selection) {

                            // The picker returns the chosen day at midnight UTC, so formatting in
                            // UTC keeps the same calendar day in any device zone.
                            Date date = new Date(selection);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            strDate = sdf.format(date);
                            etExpiryDate.setText(strDate);
                        }
                    });

        }
    };
}
