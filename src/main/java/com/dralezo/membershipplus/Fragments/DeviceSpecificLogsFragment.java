/*
 * Shows the check-in and check-out log of one device, whose id arrives in the fragment arguments
 * under "devId", as a paged list. onCreateView resets the paging state, wires the toolbar, the
 * swipe layout and the scroll listener, then posts the first getLogs call to the main thread. Each
 * reply is parsed with Gson and appended to the shared logList, which ItemAdapter reads on every
 * bind. Scrolling near the end advances offSet and fetches the next page. flagLoading keeps
 * scroll-started loads from overlapping, and hasNextPage stops fetching after an empty page.
 */
package com.dralezo.membershipplus.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.NetworkCall.RetrofitClientInstance;
import com.dralezo.membershipplus.R;
import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;
import com.dralezo.membershipplus.Utils.KeyConstants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSpecificLogsFragment extends Fragment {
    ItemAdapter itemAdapter = new ItemAdapter();
    RecyclerView recyclerView;
    NetworkController networkController;
    MaterialProgressBar progressBar;
    ImageView noDataImg;
    TextView noDataText;
    ConstraintLayout myView;
    Gson gson = new Gson();
    /**
     * Backing list shared by every load path and by ItemAdapter; it only grows until a reset
     * clears it.
     */
    List<com.dralezo.membershipplus.Models.Log> logList = new ArrayList<>();
    private String enteredString;
    SwipeRefreshLayout swiperefresh;
    private Toolbar mToolbar;
    String devId;


    public DeviceSpecificLogsFragment() {
        // Required empty public constructor
    }

    /**
     * Page number sent to the server, starting at 1; it is lowered again when a page fails, so
     * that page is requested once more.
     */
    private int offSet = 1;
    /**
     * True while a scroll- or refresh-started request is in flight; those listeners start no new
     * load while it is set, and each getLogs reply or failure clears it.
     */
    private boolean flagLoading = false;
    /**
     * Set false when a page comes back empty, which stops the scroll listener from requesting more
     * pages until a non-empty page or a reset sets it true again.
     */
    boolean hasNextPage = true;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Only the toolbar up button is handled, by popping this fragment off the navigation back
     * stack; every item id returns true, so the event counts as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavHostFragment.findNavController(DeviceSpecificLogsFragment.this).popBackStack();
                break;

        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_view_logs, container, false);
        setHasOptionsMenu(true);
        mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        if (mToolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Fragment fields outlive its view, so without this reset a return from the back stack
        // would keep the old page number and entries and append page 1 after them.
        offSet = 1;
        hasNextPage = true;
        logList.clear();
        // The arguments must carry a "devId" entry; it is sent with every log request.
        this.devId = getArguments().getString("devId");
        progressBar = rootView.findViewById(R.id.progressBar);
        swiperefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        progressBar.setVisibility(View.VISIBLE);
        noDataImg = rootView.findViewById(R.id.noDataImg);
        noDataText = rootView.findViewById(R.id.noDataText);
        myView = rootView.findViewById(R.id.myLL);
        recyclerView = rootView.findViewById(R.id.rvItem);
        recyclerView.setAdapter(itemAdapter);
        // While the layout is disabled the swipe gesture starts no refresh, so the listener below
        // runs only if the layout is enabled again.
        swiperefresh.setEnabled(false);
        swiperefresh.setProgressViewOffset(false, 0, 200);
        swiperefresh.setColorSchemeResources(android.R.color.black);


        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with an empty list, unless a load is already
                // running.
                if (!flagLoading) {
                    logList.clear();
                    offSet = 1;
                    flagLoading = true;
                    getLogs();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Loading starts five items before the end: with 20 items and last visible
                // position 15, 15 + 5 >= 20 triggers a fetch, while position 14 gives 19 and does
                // not.
                boolean loadMore = lastVisibleItem + 5 >= totalItemCount;

                // The totalItemCount > 0 check keeps an empty list from triggering a page fetch.
                if (totalItemCount > 0 && loadMore && !flagLoading && hasNextPage) {
                    // Pages are numbered from 1. offSet is advanced before the call, so getLogs
                    // sends the new page number.
                    offSet++;
                    flagLoading = true;
                    getLogs();
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Created before the posted call below runs, since getLogs uses it.
        networkController =
                RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        // A zero delay still defers getLogs until after onCreateView has returned, and it then
        // runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getLogs();
            }
        }, 0);
        return rootView;
    }


    /**
     * Fetches page offSet of this device's logs and appends it to logList. For a fresh load,
     * callers must first clear the list and set offSet to 1.
     */
    private void getLogs() {
        // The bearer token is read from shared preferences on each call, and offSet is sent as
        // text.
        Call<JsonObject> call1 = networkController.getLogs("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), "1", String.valueOf(offSet), devId);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit delivers this callback on the main thread, so views are updated
                // directly; the spinner is hidden whatever the status code.
                progressBar.setVisibility(View.INVISIBLE);
                if (response.code() == 200) {
                    flagLoading = false;
                    // The body is expected to hold a "data" array of log objects.
                    JsonArray serverResponse = response.body().get("data").getAsJsonArray();
                    // An empty page ends paging. The no-data views appear only when page 1 is
                    // empty, so an empty later page leaves the loaded entries on screen.
                    if (serverResponse.size() == 0) {
                        if (offSet == 1) {
                            noDataImg.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        hasNextPage = false;
                    } else {
                        hasNextPage = true;
                        noDataImg.setVisibility(View.GONE);
                        noDataText.setVisibility(View.GONE);
                    }
                    for (JsonElement i : serverResponse
                    ) {
                        // Each element is mapped to a Log model and appended, so each page keeps
                        // server order after the earlier pages.
                        logList.add(gson.fromJson(i, com.dralezo.membershipplus.Models.Log.class));
                    }
                    // Redraws every row, which also refreshes the date headers that depend on the
                    // previous entry.
                    itemAdapter.notifyDataSetChanged();
                } else {
                    // Any other reply ends the load too. The page did not load, so the next scroll
                    // asks for it again.
                    flagLoading = false;
                    if (offSet > 1)
                        offSet--;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and conversion errors land here. Like a non-200 reply, they release
                // flagLoading and step the page number back.
                Log.d("TAG", "onFailure: " + t.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                flagLoading = false;
                // Example: a failed page 3 drops offSet to 2, so the next scroll raises it to 3
                // again; the guard keeps page 1 from going below 1.
                if (offSet > 1)
                    offSet--;
            }
        });
    }

    /**
     * Same page handling as getLogs, but for a search term and using the shared offSet. It neither
     * reads nor changes flagLoading and only logs failures.
     */
    private void searchUsers(String search) {
        Call<JsonObject> call1 = networkController.getSearchedUsers("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), "2A", String.valueOf(offSet), search);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response.code() == 200) {
                    JsonArray serverResponse = response.body().get("data").getAsJsonArray();
                    if (serverResponse.size() == 0) {
                        if (offSet == 1) {
                            noDataImg.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        hasNextPage = false;
                    } else {
                        hasNextPage = true;
                        noDataImg.setVisibility(View.GONE);
                        noDataText.setVisibility(View.GONE);
                    }
                    for (JsonElement i : serverResponse
                    ) {
                        logList.add(gson.fromJson(i, com.dralezo.membershipplus.Models.Log.class));
                    }
                    // The new adapter still reads the shared logList, so existing entries stay
                    // and the new ones follow them.
                    itemAdapter = new ItemAdapter();
                    recyclerView.setAdapter(itemAdapter);
                    itemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("TAG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Reads logList directly, so any change to that list must be followed by a notify call.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.VH> {
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logs_item, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            SimpleDateFormat sdf2;
            // Rows map one-to-one onto logList entries by position.
            com.dralezo.membershipplus.Models.Log l = logList.get(position);
            String type = "";
            // Type "0" is a check-in; any other value is shown as a check-out.
            if (l.getType().equals("0")) {
                type = "checked in";
                holder.tv1.setText("Check-In");
                holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.inarrow));
            } else {
                type = "checked out";
                holder.tv1.setText("Check-Out");
                holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.outarrow));
            }
            String logMsg = l.getUser().getName() + " has " + type;
            holder.tv2.setText(logMsg);
            // getTime is treated as seconds since the epoch and scaled to milliseconds by a long
            // factor, so 60 gives 60000 ms.
            Date date = new Date(l.getTime().intValue() * 1000L);
            // The hh:mm aa pattern gives 12-hour time with an AM/PM marker, in the default locale
            // and time zone.
            sdf2 = new SimpleDateFormat("hh:mm aa");
            String time = sdf2.format(date);
            holder.tvDate.setText(time);
            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // date2 serves only as a comparison key. getMonth is zero-based and getYear counts
            // from 1900, but this does not matter because the previous entry's key is built the
            // same way.
            String date2 = date.getDate() + "/" + date.getMonth() + "/" + date.getYear();
            // The visible header text uses the dd-MM-yyyy pattern with the US locale.
            String pDate = s.format(date);
            holder.section.setText(pDate);
            // Show the date header only where the day differs from the previous entry
            if (position > 0) {
                com.dralezo.membershipplus.Models.Log prevLog = logList.get(position - 1);
                Date d2 = new Date(prevLog.getTime().intValue() * 1000L);
                String prevDate = d2.getDate() + "/" + d2.getMonth() + "/" + d2.getYear();
                if (prevDate.equals(date2))
                    holder.section.setVisibility(View.GONE);
                else {
                    // Visibility is set in every branch because recycled holders keep the state of
                    // the row they last showed.
                    holder.section.setVisibility(View.VISIBLE);
                }
            } else {
                holder.section.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return logList.size();
        }

        /**
         * Caches the arrow image and the four text views of one logs_item row, so binding does no
         * repeated lookups.
         */
        class VH extends RecyclerView.ViewHolder {


            ImageView arrow;
            TextView tv1, tv2, tvDate, section;


            public VH(View itemView) {
                super(itemView);
                arrow = itemView.findViewById(R.id.imageView7);
                tv1 = itemView.findViewById(R.id.tvTitle);
                tv2 = itemView.findViewById(R.id.tvbody);
                tvDate = itemView.findViewById(R.id.tvDate);
                section = itemView.findViewById(R.id.section);
            }
        }
    }

    /**
     * Only afterTextChanged acts. When the text becomes empty it discards the current entries and
     * reloads page 1 of the device logs; non-empty text does nothing here.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtils.isEmpty(s.toString())) {
                Log.d("TAG", "afterTextChanged: " + s.toString());
                logList.clear();
                flagLoading = true;
                offSet = 1;
                getLogs();

            }
        }
    };
}
