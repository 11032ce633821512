/*
 * Collects devices for registration by scanning QR codes, naming each one, and sending the whole
 * list to the server in one request. The first press of the add card opens a tutorial sheet whose
 * close button asks for camera permission and starts the scanner; later presses start the scanner
 * directly. The scan result comes back through onActivityResult, which opens a naming sheet that
 * appends a Device to deviceList, the list the inner adapter renders and the finish button posts.
 * On a 400 response the devices the server names by index are flagged invalid and shown with a
 * pink card until the next finish press resets every flag.
 */
package com.dralezo.membershipplus.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.dralezo.membershipplus.Models.Device;
import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.NetworkCall.RetrofitClientInstance;
import com.dralezo.membershipplus.R;
import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;
import com.dralezo.membershipplus.Utils.KeyConstants;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDevice extends Fragment {

    View rootView;
    MaterialCardView addDevice, backBtn, finishBtn;
    RecyclerView rvDevice;
    NetworkController networkController;
    /**
     * Holds the bottom sheet shown most recently; each sheet's button handlers dismiss through
     * this field, so opening a new sheet replaces the reference.
     */
    BottomDialog bottomDialog;
    View myView;

    Gson gson = new Gson();
    /**
     * Shared by the adapter, the duplicate check, the edit sheet and the finish request; list
     * positions are also the keys the server uses in its 400 error body.
     */
    List<Device> deviceList = new ArrayList<>();
    DeviceAdapter deviceAdapter = new DeviceAdapter();
    /**
     * Counts presses of the add card; only the value 1 routes to the tutorial sheet, so every
     * later press goes straight to the scanner.
     */
    int addDevicePressCount = 0;

    /**
     * Matched in onActivityResult to recognise results coming back from the QR scanner activity.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;

    ArrayList<String> errorDeviceIndex = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adddevice, container, false);
        addDevice = rootView.findViewById(R.id.cirRegisterButton);
        rvDevice = rootView.findViewById(R.id.rvDevice);
        finishBtn = rootView.findViewById(R.id.next);
        backBtn = rootView.findViewById(R.id.back);
        // Retrofit service used only by the finish button's addDevice request.
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An empty list never reaches the network; the else branch only shows a toast.
                if(deviceList.size()>0) {

                    // Every device is reset to valid before sending, so only the devices named in
                    // this attempt's error response are flagged again.
                    for (int i = 0; i < deviceList.size(); i++) {
                        Device device = deviceList.get(i);
                        device.setValid(true);
                    }

                    // Serialising with Gson and parsing back gives editable JSON trees, so a field
                    // can be dropped before sending.
                    String json = gson.toJson(deviceList);

                    JsonParser parser = new JsonParser();
                    JsonArray deviceArray = parser.parse(json).getAsJsonArray();

                    // The "valid" flag is only used locally and is not sent to the server
                    for (int i = 0; i < deviceArray.size(); i++) {
                        deviceArray.get(i).getAsJsonObject().remove("valid");
                    }
                    Log.d("TAG", "onClick: " + deviceArray);
                    JsonObject body = new JsonObject();
                    // The request body wraps the array under a single key, shaped as {"devices": [
                    // ... ]}.
                    body.add("devices", deviceArray);
                    Log.d("TAG", "onClick: " + body);
                    // The stored login token is passed with a Bearer prefix along with the body.
                    Call<JsonObject> addDeviceCall = networkController.addDevice("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), body);
                    addDeviceCall.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Log.d("TAG", "onResponse: " + response);
                            // Only 200 and 400 are handled; any other status code leaves the
                            // screen unchanged with no message.
                            if (response.code() == 200) {
                                Navigation.findNavController(view).navigate(R.id.action_addDevice_to_login2);
                            } else if(response.code() == 400) {
                                try {
                                    errorDeviceIndex.clear();
                                    // errorBody() holds the 400 payload; a missing body or
                                    // malformed JSON throws into the catch below.
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    Log.d("TAG", "onResponse: " + object);
                                    // Only the first element of errors.devices is read. For
                                    // example {"errors":{"devices":[{"1":...,"3":...}]}} flags the
                                    // second and fourth devices in deviceList.
                                    JSONObject deviceObject = object.getJSONObject("errors").getJSONArray("devices").getJSONObject(0);
                                    Log.d("TAG", "onResponse: " + deviceObject);
                                    // The error keys are the list indices of the rejected devices
                                    JSONArray rejectedIndices = deviceObject.names();

                                    for(int i=0; i<rejectedIndices.length(); i++){
                                        String index = rejectedIndices.getString(i);
                                        // A non-numeric or out-of-range key throws into the catch
                                        // below.
                                        deviceList.get(Integer.parseInt(index)).setValid(false);
                                    }

                                    // A full refresh rebinds every row so the rejected cards turn
                                    // pink.
                                    deviceAdapter.notifyDataSetChanged();

                                } catch (Exception e){
                                    // Flags set before the failure are still shown.
                                    deviceAdapter.notifyDataSetChanged();
                                }

                                // Shown for every 400 response, whether or not parsing succeeded;
                                // since it is not cancelable, the OKAY button is the only way to
                                // close it.
                                new CFAlertDialog.Builder(getContext())
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                        .setTitle("Error")
                                        .setTextGravity(Gravity.CENTER_HORIZONTAL)
                                        .setMessage("Invalid device serials found. Delete them inorder to proceed.")
                                        .setCancelable(false)
                                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                            dialog.dismiss();
                                        })
                                        .show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Reached on transport failures such as no connection; deviceList is
                            // kept, so the user can press finish again.
                            Toast.makeText(getContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "No Devices added", Toast.LENGTH_LONG).show();
                }

            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without sending; the collected devices are not saved anywhere else.
                Navigation.findNavController(view).navigate(R.id.action_addDevice_to_timeZone);
            }
        });

        // The adapter is attached once here and afterwards only told to refresh when deviceList
        // changes.
        rvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDevice.setAdapter(deviceAdapter);

        addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDevicePressCount++;
                // The tutorial sheet is shown on the first press only; later presses open the scanner directly
                if (addDevicePressCount == 1) {
                    showAddDeviceBottomSheet();
                } else{
                    Intent i = new Intent(getActivity(), QrCodeActivity.class);
                    // The scan result arrives in onActivityResult under REQUEST_CODE_QR_SCAN.
                    startActivityForResult(i, REQUEST_CODE_QR_SCAN);
                }

            }
        });

        return rootView;
    }

    /**
     * Shows the tutorial sheet; its close button is the only route from this sheet to the camera
     * permission request and then to the scanner.
     */
    private void showAddDeviceBottomSheet() {

        LayoutInflater addDeviceInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = addDeviceInflator.inflate(R.layout.add_device_tut, null);

        Button tut_close = v.findViewById(R.id.button9);

        tut_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed first, whatever the permission outcome turns out to be.
                bottomDialog.dismiss();
                // Dexter checks CAMERA and prompts when needed; only a grant starts the scanner,
                // while a denial just shows a toast.
                Dexter.withContext(getContext()).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent i = new Intent(getActivity(), QrCodeActivity.class);
                        startActivityForResult(i, REQUEST_CODE_QR_SCAN);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getContext(), "Necessary permission rejected, cant open camera", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The tutorial sheet just explained why the camera is needed, so the request goes on.
                        token.continuePermissionRequest();
                    }
                }).check();


            }
        });

        // Stored in bottomDialog so the close handler above can dismiss this sheet.
        bottomDialog = new BottomDialog.Builder(getContext())
                .setTitle("Add Device!")
                .setCustomView(v)
                .show();

    }

    /**
     * A successful scan opens the naming sheet with the decoded text; a failed one shows an error
     * dialog only when the scanner supplied its decoding-error extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The else branch runs for any result code other than OK, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                // A successful result without an intent carries no text, so nothing is added.
                if (data == null) return;
                //Getting the passed result
                String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                Log.d("TAG", "onActivityResult: " + result);

                // Calls the String overload, which pre-fills the serial field with the scanned
                // text.
                showAddDeviceBottomSheet(result);
            }
        } else {
            Log.d("LOGTAG", "COULD NOT GET A GOOD RESULT.");
            // Cancelling the scanner without returning data ends here quietly.
            if (data == null)
                return;
            //Getting the passed result
            String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            // Without this extra, a failed result shows nothing beyond the log line.
            if (result != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
            return;
        }
    }

    /**
     * Naming sheet for a newly scanned device: the serial is fixed to the scan text and only the
     * name is typed.
     */
    private void showAddDeviceBottomSheet(String scanResult) {
        LayoutInflater addDeviceInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = addDeviceInflator.inflate(R.layout.fragment_add_device, null);

        Button btnConfirm = v.findViewById(R.id.btn_add_dev_confirm);
        EditText etname = v.findViewById(R.id.et_add_dev_name);
        EditText etID = v.findViewById(R.id.et_add_dev_sn);
        etID.setText(scanResult);
        // Not focusable, so the keyboard cannot edit the scanned serial.
        etID.setFocusable(false);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty name sets an error on the field and keeps the sheet open.
                if (!StringUtils.isEmpty(etname.getText().toString())) {
                    // The sheet closes before the duplicate check, so a duplicate serial dismisses
                    // it and only a toast follows.
                    bottomDialog.dismiss();

                    boolean duplicate = false;
                    // Serials compare by exact, case-sensitive equality; "AB12" and "ab12" would
                    // both be added.
                    for(int i=0; i<deviceList.size(); i++){
                        if(deviceList.get(i).getSerial().equals(etID.getText().toString())){
                            duplicate = true;
                        }
                    }

                    if (!duplicate){
                        Device device = new Device();
                        // WordUtils.capitalize uppercases the first letter of each
                        // whitespace-separated word, so "front door" becomes "Front Door".
                        device.setName(WordUtils.capitalize(etname.getText().toString()));
                        device.setSerial(etID.getText().toString());

                        // Setting the list visible on every add has an effect only the first time.
                        rvDevice.setVisibility(View.VISIBLE);
                        deviceList.add(device);
                        deviceAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), "Duplicate serial ID", Toast.LENGTH_LONG).show();
                    }

                }
                else {
                    etname.setError("Empty device name");
                }
            }
        });

        bottomDialog = new BottomDialog.Builder(getContext())
                .setTitle("Add Device!")
                .setCustomView(v)
                .show();
    }

    /**
     * Edit sheet for a device already in the list, opened by tapping its card; it changes the
     * Device object in place, so no list lookup or duplicate check is needed.
     */
    private void showAddDeviceBottomSheet(Device currentDevice) {
        LayoutInflater addDeviceInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = addDeviceInflator.inflate(R.layout.fragment_add_device, null);

        Button btnConfirm = v.findViewById(R.id.btn_add_dev_confirm);
        EditText etname = v.findViewById(R.id.et_add_dev_name);
        EditText etID = v.findViewById(R.id.et_add_dev_sn);
        etID.setText(currentDevice.getSerial());
        etname.setText(currentDevice.getName());
        // The serial stays read-only, so only the name can change here.
        etID.setFocusable(false);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!StringUtils.isEmpty(etname.getText().toString())) {

                    // The valid flag is left as it was, so a rejected device stays pink after a
                    // rename.
                    currentDevice.setName(WordUtils.capitalize(etname.getText().toString()));
                    deviceAdapter.notifyDataSetChanged();
                    bottomDialog.dismiss();

                } else {
                    etname.setError("Empty device name");
                }
            }
        });

        bottomDialog = new BottomDialog.Builder(getContext())
                .setTitle("Add Device!")
                .setCustomView(v)
                .show();
    }

    /**
     * Reads deviceList by position on every bind, so each change to the list must be followed by a
     * notify call to keep rows in step.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item_register, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {

            Device currentDevice = deviceList.get(position);

            Log.d("TAG", "onBindViewHolder: " + currentDevice.isValid());

            // Both branches set a colour because recycled holders would otherwise keep the
            // previous row's tint.
            if(!currentDevice.isValid()){
                holder.card.setCardBackgroundColor(Color.parseColor("#f5bfbf"));
            } else {
                holder.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.tvName.setText(currentDevice.getName());
            // Removes by the position captured at bind time, then refreshes the whole list so
            // every row is rebound with its new position.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deviceList.remove(position);
                    notifyDataSetChanged();
                }
            });

            // Tapping a row opens the edit sheet for that same Device object.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddDeviceBottomSheet(currentDevice);
                }
            });
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }

        /**
         * Caches the name label, delete icon and card of one row so binding does not search the
         * view tree again.
         */
        public class VH extends RecyclerView.ViewHolder {
            TextView tvName;
            ImageView del;
            MaterialCardView card;
            public VH(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvUid);
                del = itemView.findViewById(R.id.delImage);
                card = itemView.findViewById(R.id.card);
            }
        }
    }
}
