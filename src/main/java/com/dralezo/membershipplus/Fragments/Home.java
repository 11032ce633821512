/*
 * Builds the home dashboard: a pie chart of two fixed member counts, a bar chart of twelve fixed
 * monthly values labelled Jan to Dec, a horizontal list backed by registeredUsers, and two buttons
 * that open other screens through the navigation graph. When the arguments carry a true "firstRun"
 * flag, it fetches the Firebase messaging token and posts it with the device id. Each time the
 * fragment resumes, it fetches the client profile and stores the name and email in shared
 * preferences. Both requests send the saved auth token as a Bearer header.
 */
package com.dralezo.membershipplus.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralezo.membershipplus.Application.MembershipPlusRealtime;
import com.dralezo.membershipplus.Models.Device;
import com.dralezo.membershipplus.Models.RegisteredUser;
import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.NetworkCall.RetrofitClientInstance;
import com.dralezo.membershipplus.R;
import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;
import com.dralezo.membershipplus.Utils.KeyConstants;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class Home extends Fragment {
    RegisteredUserAdapter registeredUserAdapter;
    NetworkController networkController;
    RecyclerView rvRegs;
    View rootView;
    ConstraintLayout button;
    ImageBadgeView unregBtn;
    BarChart chart;
    /**
     * Backing list for RegisteredUserAdapter. The adapter indexes it directly, so any change must
     * be followed by a notify call on the main thread.
     */
    List<RegisteredUser> registeredUsers=new ArrayList<>();
    ShimmerFrameLayout containerNew;
    Gson gson=new Gson();
    PieChart pieChart;
    ArrayList<PieEntry> pieEntries = new ArrayList<>();
    ArrayList<Device> memberCounts=new ArrayList<>();
    /**
     * Read once, when the fragment object is constructed, through the application context rather
     * than the fragment's own context, which is not attached yet at that point. sendTokenToServer
     * sends it as "device_id".
     */
    String android_id = Settings.Secure.getString(MembershipPlusRealtime.getContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);
    @Override
    public void onResume() {
        super.onResume();
        getClientData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        registeredUserAdapter=new RegisteredUserAdapter();
        networkController= RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        rvRegs=rootView.findViewById(R.id.rvRegs);
        rvRegs.setAdapter(registeredUserAdapter);
        unregBtn=rootView.findViewById(R.id.ibv_icon1);

        unregBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(view).navigate(R.id.action_home_to_unregUsers);
            }
        });
        button = rootView.findViewById(R.id.button);
        pieChart = rootView.findViewById(R.id.chart1);
        // These lists are fields, so they outlive the view. onCreateView runs again when the view
        // is rebuilt, and without the clear the two slices would be added a second time.
        memberCounts.clear();
        pieEntries.clear();

        // The count travels in the serial field as text and is parsed below. A value that is not a
        // whole number would make parseInt throw.
        memberCounts.add(new Device("Expired", "18"));
        memberCounts.add(new Device("Active", "65"));

        for (int i = 0; i < memberCounts.size() ; i++){
            String name = memberCounts.get(i).getName();
            // For example, "18" becomes the PieEntry with value 18 and label "Expired".
            int count = Integer.parseInt(memberCounts.get(i).getSerial());
            pieEntries.add(new PieEntry(count, name));
        }
        // getArguments() returns null when the fragment was created without arguments. The catch
        // swallows that exception, and the token step is then skipped.
        try {
            if (getArguments().getBoolean("firstRun")) {
                // The token arrives asynchronously. The listener runs after onCreateView has
                // returned, and a failed fetch is only logged.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();

                        sendTokenToServer(token);
                    }
                });
            }
        }catch (Exception ignored){
        }

        // Colors are matched to entries by index: the grey goes to "Expired" and the primary color
        // to "Active".
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        @ColorInt int primarycolor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(175, 192, 199));

        colors.add(primarycolor);


        pieDataSet.setColors(colors);

        Log.d("TAG", "onCreateView: -1");
        Log.d("TAG", "onCreateView: 2131099818");
        int colorTxt = ContextCompat.getColor(getContext(), R.color.darkTxtColor);

        Legend legend = pieChart.getLegend();
        legend.setTextColor(colorTxt);

        pieChart.setEntryLabelColor(colorTxt);

        // A transparent hole lets the layout behind show through the centre of the pie.
        pieChart.setHoleColor(getActivity().getColor(R.color.Transparent));


        // Both the labels and the values are drawn outside the slices, in the dark text color set
        // below.
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        pieDataSet.setValueTextSize(16f);
        pieDataSet.setValueTextColor(colorTxt);

        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.setCenterTextColor(colorTxt);
        pieChart.setEntryLabelColor(colorTxt);

        pieChart.getDescription().setEnabled(false);
        pieChart.animateXY(1000, 1000);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Navigation.findNavController(view).navigate(R.id.action_home_to_usersList);
            }
        });
        // Set after the adapter is attached. Items are laid out side by side in a horizontal list.
        rvRegs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        containerNew = rootView.findViewById(R.id.shimmerLayout);
        // The shimmer placeholder keeps animating from here. Nothing in this method stops it.
        containerNew.startShimmer();

        chart = rootView.findViewById(R.id.chart);
        // add entries to dataset
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        // Each x index is turned into a month name by the formatter below. For example, x=5 is
        // shown as "Jun" with a bar height of 30.
        entries.add(new BarEntry(0f, 4f));
        entries.add(new BarEntry(1f, 27f));
        entries.add(new BarEntry(2f, 1f));
        entries.add(new BarEntry(3f, 16f));
        entries.add(new BarEntry(4f, 9f));
        entries.add(new BarEntry(5f, 30f));
        entries.add(new BarEntry(6f, 7f));
        entries.add(new BarEntry(7f, 2f));
        entries.add(new BarEntry(8f, 18f));
        entries.add(new BarEntry(9f, 3f));
        entries.add(new BarEntry(10f, 10f));
        entries.add(new BarEntry(11f, 4f));

        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setBarBorderWidth(0.2f);
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);

        barData.setBarWidth(0.6f);
        // Reads the color resource as text and parses it into a color int. Both list entries are
        // the same color, so every bar is drawn in the primary color.
        String primaryColorValue = getResources().getString(R.color.colorPrimary);

        int primaryColor = Color.parseColor(primaryColorValue);
        int startColor = Color.parseColor(primaryColorValue);
        List<Integer> list = new ArrayList<>();
        list.add(startColor);
        list.add(primaryColor);
        barDataSet.setColors(list);


        XAxis xAxis = chart.getXAxis();
        chart.getAxisLeft();
        chart.getAxisRight();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        String[] labels = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(
                labels);
        // A granularity of 1 with twelve labels gives exactly one label per index, 0 to 11, so
        // each label lines up with a month in the labels array.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(formatter);

        chart.animateXY(1000, 1000);
        chart.setData(barData);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.setFitBars(true); // make the x-axis fit exactly all bars
        chart.animateXY(0, 0);

        chart.invalidate(); // refresh
        // The right axis stays but shows no labels. Only the left axis shows values.
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.darkTxtColor));
        chart.getXAxis().setTextColor(getResources().getColor(R.color.darkTxtColor));
        xAxis.setDrawGridLines(false);
        // With scaling and touch off, the chart cannot be zoomed or tapped.
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        return rootView;
    }
    /**
     * Posts a JSON body with the keys "fcm_token" and "device_id", using a fresh API instance. The
     * reply is only logged, and a failure is ignored.
     */
    public void  sendTokenToServer(String token){
        NetworkController  api= RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        JsonObject param=new JsonObject();
        param.add("fcm_token", new JsonPrimitive(token));
        param.add("device_id", new JsonPrimitive(android_id));
        Call<JsonObject> call = api.sendTokenToServer("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), param);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d("TAG", "onResponse: "+response);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
    /**
     * Builds a new API instance on each call and replaces the field. On HTTP 200 with a body, the
     * body must hold a "client" object with string "name" and "email" fields. Any other code, or a
     * failure, leaves the stored values as they were.
     */
    private void getClientData(){
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);

        networkController.getClient("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code()==200){
                    Log.d("TAG", "onResponse: "+response.body());
                    if (response.body() != null) {
                        ISharedPreferenceUtil.getInstance().setString(KeyConstants.KEY_USER_NAME, response.body().getAsJsonObject("client").get("name").getAsString());
                        ISharedPreferenceUtil.getInstance().setString(KeyConstants.KEY_USER_EMAIL, response.body().getAsJsonObject("client").get("email").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Horizontal list showing one text line, the user id, per entry of registeredUsers.
     */
    class RegisteredUserAdapter extends RecyclerView.Adapter<RegisteredUserAdapter.VH> {


        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row uses the item_expense_app_rej layout, inflated without being attached to
            // the parent, as RecyclerView requires.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense_app_rej, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Reads the fragment's list at bind time, so the list must not change without a
            // matching notify call.
            RegisteredUser registeredUser = registeredUsers.get(position);

            holder.etFN.setText(registeredUser.getUserId());

        }

        @Override
        public int getItemCount() {
            return registeredUsers.size();
        }

        /**
         * Holds the one text view, looked up once per inflated row so rebinding does not search
         * the view tree again.
         */
        class VH extends RecyclerView.ViewHolder {
            TextView etFN;

            public VH(@NonNull View itemView) {
                super(itemView);
                etFN = itemView.findViewById(R.id.textView8);

            }
        }
    }
}
