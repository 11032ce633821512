/*
 * Shows a scrolling list of users fetched page by page, with pull-to-refresh, a search field, and
 * a tap action that opens a registration screen for the chosen user. getUsers and searchUsers both
 * append their results to memberList and report the page number from offSet. Scroll paging,
 * pull-to-refresh and clearing the search text each reset or advance offSet and then call
 * getUsers. flagLoading keeps these triggers from starting a request while one is running, and
 * hasNextPage stops paging once a page comes back empty.
 */
package com.dralezo.membershipplus.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralezo.membershipplus.Models.RegisteredUser;
import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.NetworkCall.RetrofitClientInstance;
import com.dralezo.membershipplus.R;
import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;
import com.dralezo.membershipplus.Utils.KeyConstants;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InActiveUsersList extends Fragment {


    RecyclerView recyclerView;

    /**
     * Read by the adapter at bind time and appended to by both requests. Every reset to page 1
     * clears it first.
     */
    List<RegisteredUser> memberList = new ArrayList<>();
    ItemAdapter itemAdapter = new ItemAdapter();
    MaterialProgressBar progressBar;
    /**
     * A 1-based page number sent to the server as text. Scrolling raises it, and a page that fails
     * to load lowers it again.
     */
    private int offSet = 1;

    /**
     * Guards against overlapping requests. It is set before each request, the first load's from
     * onCreateView, and cleared by its reply or failure in getUsers. While it stays true, scroll
     * paging and pull-to-refresh do nothing.
     */
    private boolean flagLoading = false;
    ImageView noDataImg;
    TextView noDataText;
    ConstraintLayout myView;

    View v;
    NetworkController networkController;
    Gson gson = new Gson();
    private MultiAutoCompleteTextView editTextSearchGroup;
    private String enteredString;
    SwipeRefreshLayout swiperefresh;
    /**
     * Goes false when a page comes back empty, which stops scroll paging. It turns true again on
     * the next page that has items.
     */
    boolean hasNextPage = true;

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is attached in onResume and removed in onPause, so text changes made while
        // the screen is not active start no loads. onCreateView has already set the field by the
        // time this runs.
        editTextSearchGroup.addTextChangedListener(textWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        editTextSearchGroup.removeTextChangedListener(textWatcher);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(final CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(final CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(final Editable s) {
            // Acts only when the text ends up empty. It then drops the results and reloads page 1
            // of the plain listing.
            if (StringUtils.isEmpty(s.toString())) {
                Log.d("TAG", "afterTextChanged: " + s.toString());
                memberList.clear();
                flagLoading = true;
                offSet = 1;

                getUsers();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The fragment object can outlive its view, so paging state is reset here. Setting
        // flagLoading to true blocks scroll paging and refresh until the first reply arrives.
        offSet = 1;
        hasNextPage = true;
        flagLoading = true;

        v = inflater.inflate(R.layout.activity_view_buyer, container, false);
        memberList.clear();
        progressBar = v.findViewById(R.id.progressBar);
        swiperefresh = v.findViewById(R.id.swipeRefreshLayout);
        progressBar.setVisibility(View.VISIBLE);
        noDataImg = v.findViewById(R.id.noDataImg);
        noDataText = v.findViewById(R.id.noDataText);
        myView = v.findViewById(R.id.myLL);
        recyclerView = v.findViewById(R.id.rvItem);
        recyclerView.setAdapter(itemAdapter);

        editTextSearchGroup = v.findViewById(R.id.searchGroupEdttxt);
        editTextSearchGroup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search, and empty or blank input is ignored.
                // Returning false leaves the event to the default editor handling too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    enteredString = editTextSearchGroup.getText().toString().trim();
                    if (!StringUtils.isEmpty(enteredString)) {
                        memberList.clear();
                        flagLoading = true;
                        offSet = 1;
                        searchUsers(enteredString);

                    }

                }
                return false;
            }
        });
        // The search field starts hidden, and nothing in this file makes it visible.
        editTextSearchGroup.setVisibility(View.GONE);
        // The refresh spinner appears at its default start position and is pulled down to 200
        // pixels from the top.
        swiperefresh.setProgressViewOffset(false, 0, 200);
        swiperefresh.setColorSchemeResources(android.R.color.black);
        swiperefresh.setOnRefreshListener(

                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull during a running load is ignored. The spinner then stays up until
                        // that load's reply or failure clears it.
                        if (!flagLoading) {

                            memberList.clear();
                            // The adapter is told right after the clear so it does not bind
                            // positions from the now empty list.
                            itemAdapter.notifyDataSetChanged();
                            offSet = 1;
                            flagLoading = true;
                            getUsers();
                        }

                    }
                }
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // For example, with 20 items and item 15 as the last one visible, 15 + 5 >= 20, so
                // the next page is requested. With item 14 visible, 19 < 20, and nothing happens.
                boolean endHasBeenReached = lastVisibleItem + 5 >= totalItemCount;
                // Requiring a count above zero keeps an empty list from starting a page request on
                // its own.
                if (totalItemCount > 0 && endHasBeenReached && !flagLoading && hasNextPage) {
                    offSet = offSet + 1;
                    flagLoading = true;
                    getUsers();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);

        // Posting with no delay runs the first load on a later turn of the main loop, after
        // onCreateView has returned the view.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        getUsers();

                    }
                },
                0
        );
        return v;
    }

    private void getUsers() {
        // The second argument is the fixed text "1", and the page is offSet as a string.
        networkController.getUsers("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), "1", String.valueOf(offSet)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The progress bar is hidden on any reply, whatever its status code.
                progressBar.setVisibility(View.INVISIBLE);

                if (response.code() == 200) {
                    flagLoading = false;
                    if (swiperefresh.isRefreshing())

                        swiperefresh.setRefreshing(false);

                    // Expects a "data" array in the body. Items are appended, so callers clear
                    // memberList whenever they reset offSet to 1.
                    JsonArray jsonArray = response.body().get("data").getAsJsonArray();

                    // A page with no items ends paging. The empty-state image and text appear only
                    // when it is page 1, so earlier results stay on screen.
                    if (jsonArray.size() == 0) {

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


                    // Each array element is turned into a RegisteredUser by Gson and appended
                    // after the items already loaded.
                    for (JsonElement element : jsonArray) {
                        RegisteredUser registeredUser = gson.fromJson(element, RegisteredUser.class);
                        memberList.add(registeredUser);
                    }
                    itemAdapter.notifyDataSetChanged();
                } else {
                    // Any other reply ends the load too. The page did not load, so the next scroll
                    // asks for it again.
                    flagLoading = false;
                    swiperefresh.setRefreshing(false);
                    // For example, if page 3 fails, offSet goes back to 2 and the next scroll asks
                    // for page 3 again. Page 1 is never lowered below 1.
                    if (offSet > 1)
                        offSet--;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("TAG", "onFailure: " + t.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                // The same cleanup as a non-200 reply: the load ends, the spinner stops, and the
                // failed page will be asked for again.
                flagLoading = false;
                swiperefresh.setRefreshing(false);
                if (offSet > 1)
                    offSet--;
            }
        });
    }

    /**
     * Loads one page of results for name. It does not change flagLoading or the refresh spinner. A
     * non-200 reply or a failure only hides the progress bar, and the failure is logged, leaving
     * offSet and the list as they were.
     */
    private void searchUsers(String name) {
        // The second argument is the fixed string "2A". The search shares offSet and memberList
        // with the plain listing.
        networkController.getSearchedUsers("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), "2A", String.valueOf(offSet), name).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressBar.setVisibility(View.INVISIBLE);

                if (response.code() == 200) {

                    JsonArray jsonArray = response.body().get("data").getAsJsonArray();

                    // Handles an empty page the same way as getUsers: the empty state shows only
                    // for page 1, and paging stops.
                    if (jsonArray.size() == 0) {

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


                    for (JsonElement element : jsonArray) {
                        RegisteredUser registeredUser = gson.fromJson(element, RegisteredUser.class);
                        memberList.add(registeredUser);
                    }
                    // The new adapter reads the same memberList, so it shows the accumulated
                    // results of this search.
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

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.VH> {


        ItemAdapter() {
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.unreg_listitem, parent, false);

            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            // Binds the user id as the row text, read from memberList at the current position.
            holder.tvItem.setText(memberList.get(position).getUserId());
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("TAG", "onClick: s");
                    Bundle bundle = new Bundle();
                    // The position is captured when the row is bound, and the user is read from
                    // memberList when the row is tapped. The Bundle carries it under the key
                    // "User", so RegisteredUser must be Serializable for this call to compile.
                    bundle.putSerializable("User", memberList.get(position));

                    // Opens the registration page through the navigation graph action, passing the
                    // bundle with the chosen user.
                    Navigation.findNavController(view).navigate(R.id.action_home_to_registrationPage, bundle);

                }
            });
        }

        @Override
        public int getItemCount() {
            return memberList.size();
        }

        public class VH extends RecyclerView.ViewHolder {


            /**
             * Both views are looked up once per inflated row: the card takes the taps and the text
             * view shows the user id.
             */
            TextView tvItem;
            MaterialCardView   card;

            public VH(@NonNull View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.card);
                tvItem = itemView.findViewById(R.id.tvUid);

            }


        }
    }
}
