/*
 * Shows a list of members fetched page by page from a server, with a search box, pull-to-refresh
 * and loading of the next page as the user nears the end of the list. getUsers and searchUsers
 * append each page to memberList, which ItemAdapter draws. offSet, flagLoading, hasNextPage and
 * enteredString decide which page and which query the next request uses. Each row offers renewal,
 * a chain of dialogs that computes a new expiry date and sends it with patchUser, and deletion
 * after a confirmation; a 200 reply to either removes that row's member from memberList. The
 * renewal dialogs share planType, strDate, expiryDate and the three dialog fields, which belong to
 * the fragment rather than to a row.
 */
package com.dralezo.membershipplus.Fragments;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Fragment whose view is built in onCreateView. The fields below hold both the list state and
 * the state of the renewal dialogs, and they outlive any one view until onCreateView resets the
 * paging ones.
 */
public class ExpiredUsersList extends Fragment {

    /**
     * The inflated root view, kept so onCreateView can find its children and return it.
     */
    View v;
    MaterialProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * One Gson instance turns each element of a reply's data array into a RegisteredUser.
     */
    Gson gson = new Gson();
    /**
     * Backing list for ItemAdapter, in the order pages arrived, page 1 first. Each change here is
     * followed by a notifyDataSetChanged call so the RecyclerView matches it.
     */
    List<RegisteredUser> memberList = new ArrayList<>();
    /**
     * Made in onCreateView before any request is sent; the delete handler replaces it with a new
     * instance made the same way.
     */
    NetworkController networkController;

    /**
     * Search box. The keyboard's search action runs searchUsers, and emptying the box reloads the
     * unfiltered list.
     */
    private MultiAutoCompleteTextView editTextSearchGroup;
    SwipeRefreshLayout swiperefresh;

    /**
     * The adapter attached to recyclerView. getUsers swaps in a new instance for page 1, so this
     * field refers to the current one; every instance reads the same memberList.
     */
    ItemAdapter itemAdapter = new ItemAdapter();
    ImageView noDataImg;
    TextView noDataText;
    ConstraintLayout myView;
    /**
     * Query of the search whose results are shown, or null once getUsers starts. The scroll
     * listener reads it to choose which request fetches the next page.
     */
    private String enteredString;
    private int offSet = 1;
    /**
     * True while a page request is pending or in flight, until its reply or failure. Scroll paging
     * and pull-to-refresh do nothing while it is set.
     */
    private boolean flagLoading = false;
    /**
     * Set false when a page comes back empty, which stops scroll paging until a non-empty page
     * sets it again. Example: a scroll from page 3 asks for page 4; if page 4 has no members,
     * hasNextPage becomes false and offSet stays at 4.
     */
    boolean hasNextPage = true;
    /**
     * Dialogs of the renewal flow: Zero asks whether to count from today or from the current
     * expiry; One offers renewing the previous plan or choosing a new one, or is itself the plan
     * picker when there is no plan to renew; Two is the picker reached through the new-plan
     * choice.
     */
    AlertDialog alertDialogZero, alertDialogOne, alertDialogTwo;
    /**
     * New expiry as dd-MM-yyyy text, sent as the expiry field. Reset to null when a renewal path
     * starts, so Next refuses to send until a plan, or a custom date, sets it.
     */
    String strDate;
    int renewDateType = -1;
    /**
     * Plan chosen in the picker, as an index into the row's date_type array, 0 for Monthly through
     * 4 for Custom; -1 means nothing has been picked yet.
     */
    int planType = -1;
    /**
     * The row's current expiry parsed from getExpiry. It is set when the user picks the
     * from-expiry path and is read by the month arithmetic there.
     */
    private Date expiryDate = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Tells the host activity that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        // The list lives in a field that outlives the view. Clearing it and resetting the paging
        // state keeps a recreated view from showing rows twice or starting mid-list. The first
        // load below counts as in flight from here, so a pull before its reply does not load twice.
        memberList.clear();
        offSet = 1;
        hasNextPage = true;
        flagLoading = true;

        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        v = layoutInflater.inflate(R.layout.activity_view_buyer, viewGroup, false);
        progressBar = v.findViewById(R.id.progressBar);
        swiperefresh = v.findViewById(R.id.swipeRefreshLayout);
        // The spinner stays visible until the first reply or failure hides it.
        progressBar.setVisibility(View.VISIBLE);

        noDataImg = v.findViewById(R.id.noDataImg);
        noDataText = v.findViewById(R.id.noDataText);

        myView = v.findViewById(R.id.myLL);
        recyclerView = v.findViewById(R.id.rvItem);
        // The adapter is attached before any data arrives; getItemCount returns zero while
        // memberList is empty.
        recyclerView.setAdapter(itemAdapter);

        editTextSearchGroup = v.findViewById(R.id.searchGroupEdttxt);
        // Starts a fresh search from page 1 when the keyboard's search action fires.
        editTextSearchGroup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    enteredString = editTextSearchGroup.getText().toString().trim();
                    // A blank or whitespace-only query does nothing, since trim leaves an empty
                    // string. The list, page and flag are reset before the call because
                    // searchUsers appends to memberList and sends offSet as it finds it.
                    if (!StringUtils.isEmpty(enteredString)) {
                        memberList.clear();
                        itemAdapter.notifyDataSetChanged();
                        // Marks the search as in flight, so scroll paging and refresh wait for its
                        // reply.
                        flagLoading = true;
                        offSet = 1;
                        // enteredString now holds the query, so later scrolling pages through
                        // these results rather than the full list.
                        searchUsers(enteredString);
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's own handling of
                // it still runs.
                return false;
            }
        });
        // Puts the refresh spinner's resting position 200 pixels below the top of the layout.
        swiperefresh.setProgressViewOffset(false, 0, 200);
        swiperefresh.setColorSchemeResources(android.R.color.black);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while any page is loading is ignored, and that load's reply or failure
                // stops the spinner. Otherwise the list is cleared and page 1 of the unfiltered
                // list is fetched.
                if (!flagLoading) {
                    memberList.clear();
                    itemAdapter.notifyDataSetChanged();
                    offSet = 1;
                    flagLoading = true;
                    // getUsers also clears enteredString, so a refresh leaves search mode.
                    getUsers();
                }
            }
        });
        // Watches the search box so that clearing it returns to the full list.
        editTextSearchGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the text becomes empty, for example after deleting its last
                // character, and reloads page 1 of the unfiltered list whatever flagLoading holds
                // at that moment.
                if (StringUtils.isEmpty(s.toString())) {
                    Log.d("TAG", "afterTextChanged: " + s.toString());
                    memberList.clear();
                    itemAdapter.notifyDataSetChanged();
                    flagLoading = true;
                    offSet = 1;
                    getUsers();
                }
            }
        });
        // A vertical LinearLayoutManager; the scroll listener below casts to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because the layout manager set just above is a
                // LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = linearLayoutManager.getItemCount();
                // Paging starts when the last visible row is within five of the end. Example: with
                // 20 rows loaded, showing position 15 gives 15 + 5 >= 20, so the next page is
                // requested; at position 14 it is not. The itemCount > 0 check keeps an empty list
                // from asking for page 2.
                boolean loadMore = linearLayoutManager.findLastVisibleItemPosition() + 5 >= itemCount;
                if (itemCount > 0 && loadMore) {
                    // adding flag to avoid multiple calls
                    if (!flagLoading && hasNextPage) {
                        // offSet is a 1-based page number. It moves forward here before the call,
                        // and getUsers or searchUsers sends whatever value it holds when the request
                        // is built. Search results page on with the same search.
                        offSet = offSet + 1;
                        flagLoading = true;
                        if (StringUtils.isEmpty(enteredString))
                            getUsers();
                        else
                            searchUsers(enteredString);

                    }
                }
            }

        });

        // Created here, before the delayed first load and before any listener can send a request.
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        // Page 1 is requested one second after the view is built. flagLoading is already true from
        // above, so a pull during that second does not start a second load.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {


                getUsers();
            }
        }, 1000);


        return v;
    }

    private void getUsers() {
        // The token is read from shared preferences on every call, so a token stored after the
        // screen opened is still used. The page number is sent as a string. The unfiltered list
        // ends any search, so scrolling pages this list again.
        enteredString = null;
        // Sends the bearer token, the fixed argument "2E" and the page number. Retrofit's enqueue
        // delivers the reply or failure on the Android main thread, so the handlers below can
        // touch views directly.
        networkController.getUsers("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), "2E", String.valueOf(offSet)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Hides the spinner for any reply code.
                progressBar.setVisibility(View.INVISIBLE);

                switch (response.code()) {
                    case 200:
                        // Ends the load so scroll paging and refresh can start another.
                        flagLoading = false;

                        if (swiperefresh.isRefreshing())
                            swiperefresh.setRefreshing(false);
                        // The reply body must be a JSON object holding a data array; each element
                        // becomes one RegisteredUser.
                        JsonArray groupArray = response.body().get("data").getAsJsonArray();
                        // An empty page shows the no-data image and text only on page 1, so an
                        // empty later page leaves the rows already on screen.
                        if (groupArray.size() == 0) {
                            if (offSet == 1) {
                                noDataImg.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                            // No more pages: scroll paging stops until a refresh or search brings
                            // back a non-empty page.
                            hasNextPage = false;
                        } else {
                            // A non-empty page hides the no-data views, which an earlier empty
                            // result may have shown.
                            hasNextPage = true;
                            noDataImg.setVisibility(View.GONE);
                            noDataText.setVisibility(View.GONE);

                        }
                        // Members are appended after the rows already present, so page N follows
                        // page N-1 in the list.
                        for (JsonElement g : groupArray) {
                            memberList.add(gson.fromJson(g, RegisteredUser.class));
                        }

                        // A new adapter is set only for page 1, when the list is rebuilt. Later
                        // pages are appended to memberList and notified, so the list keeps its
                        // scroll position.
                        if (offSet == 1) {
                            itemAdapter = new ItemAdapter();
                            recyclerView.setAdapter(itemAdapter);
                        }


                        // Redraws all rows after appending, whether or not the adapter was just
                        // replaced.
                        itemAdapter.notifyDataSetChanged();


                        break;
                    default:
                        // Any other reply ends the load too. The page did not load, so the next
                        // scroll asks for it again.
                        flagLoading = false;
                        swiperefresh.setRefreshing(false);
                        if (offSet > 1)
                            offSet--;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure is handled like a non-200 reply: the load ends
                // and the page number steps back. Example: a scroll that moved offSet from 3 to 4
                // and then failed leaves offSet at 3, so the next scroll asks for page 4 again.
                Log.d("TAG", "onFailure: " + t.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                flagLoading = false;
                swiperefresh.setRefreshing(false);
                if (offSet > 1)
                    offSet--;
            }
        });
    }

    /**
     * Fetches one page of search results for txt at the current offSet and appends it to
     * memberList. Callers reset memberList and offSet for a new search, and the scroll listener
     * calls it with the stored query for later pages. Unlike getUsers, it leaves enteredString as
     * it is.
     */
    private void searchUsers(String txt) {
        // Sends the bearer token, the fixed argument "2A", the page number and the query text.
        networkController.getSearchedUsers("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), "2A", String.valueOf(offSet), txt).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressBar.setVisibility(View.INVISIBLE);

                switch (response.code()) {
                    case 200:
                        // A search page ends the load as a page of getUsers does, and is appended
                        // to memberList in the same way.
                        flagLoading = false;
                        if (swiperefresh.isRefreshing())
                            swiperefresh.setRefreshing(false);
                        // Same reply shape as getUsers: an object holding a data array of members.
                        JsonArray groupArray = response.body().get("data").getAsJsonArray();
                        // As in getUsers, an empty first page shows the no-data views and any
                        // empty page stops scroll paging.
                        if (groupArray.size() == 0) {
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
                        for (JsonElement g : groupArray) {
                            memberList.add(gson.fromJson(g, RegisteredUser.class));
                        }

                        // The adapter is never replaced here; for page 1 the caller has already
                        // cleared memberList and notified the adapter.
                        itemAdapter.notifyDataSetChanged();


                        break;
                    // A non-200 reply ends the load and, past page 1, steps offSet back so the
                    // failed page is asked for again on the next scroll.
                    default:
                        flagLoading = false;
                        swiperefresh.setRefreshing(false);
                        if (offSet > 1)
                            offSet--;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failure follows the same rules as a non-200 reply.
                Log.d("TAG", "onFailure: " + t.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                flagLoading = false;
                swiperefresh.setRefreshing(false);
                if (offSet > 1)
                    offSet--;
            }
        });
    }


    /**
     * Draws one row per member in memberList and wires each row's renew and delete buttons. The
     * handlers capture the bound position and the member at that position. Requests read the
     * member's id through memberList.get(position) when they are built, and successful replies
     * remove the captured member.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the row layout with the parent for layout parameters but without attaching
            // it, as RecyclerView requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listitem_expired, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Captured for removal once a renewal or delete succeeds.
            RegisteredUser member = memberList.get(position);
            holder.tvItem.setText(memberList.get(position).getName());
            // Opens the renewal flow. A first dialog picks the starting point; then comes either a
            // choice between the previous plan and a new one, or the plan picker directly.
            holder.renew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Labels in plan-type order: both a member's getPlanType and the picker's
                    // chosen position index this array, so 0 is Monthly and 4 is Custom.
                    String[] date_type = {"Monthly", "Quarterly", "Half Yearly", "Annually", "Custom"};
                    // One builder makes every dialog of this flow. Each create() returns a new
                    // dialog, and the view is set on the dialog itself before show.
                    AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
                    alertDialogZero = alertadd.create();

                    // Inflates each dialog view with no parent because the dialog supplies its
                    // own.
                    LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View viewZero = factory.inflate(R.layout.renew_date, null);
                    MaterialCardView sameDay = viewZero.findViewById(R.id.btnSameDay);
                    MaterialCardView nextDate = viewZero.findViewById(R.id.materialCardView4);

                    // renewal counted from today
                    sameDay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resets the fragment-wide selection so a plan or date left from an
                            // earlier renewal is not sent.
                            planType = -1;
                            strDate = null;
                            alertDialogZero.dismiss();
                            alertDialogOne = alertadd.create();

                            // A stored plan type other than -1 and 4 (Custom) offers renewing that
                            // plan; -1 or 4 goes straight to the plan picker in the else branch.
                            if (memberList.get(position).getPlanType() != -1 && memberList.get(position).getPlanType() != 4) {
                                final View view = factory.inflate(R.layout.renew_member, null);
                                MaterialCardView prevPlan = view.findViewById(R.id.prevPlan);
                                MaterialCardView newPlan = view.findViewById(R.id.newPlan);
                                TextView prevPlanText = view.findViewById(R.id.prevPlanText);
                                // The label is looked up in date_type by the stored plan type.
                                prevPlanText.setText("Renew previous plan [" + date_type[memberList.get(position).getPlanType()] + "]");

                                prevPlan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Adds the plan's length in months to today.
                                        // DateUtils.addMonths uses Calendar arithmetic, which
                                        // clamps the day to the end of a shorter month: one month
                                        // after the 31st of a month followed by a 30-day month
                                        // gives the 30th.
                                        Date cutOffDate = null;
                                        switch (memberList.get(position).getPlanType()) {
                                            case 0:
                                                cutOffDate = DateUtils.addMonths(new Date(), 1);
                                                // Formats in the device's default time zone, so the
                                                // text is the local calendar day.
                                                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat.format(cutOffDate);
                                                break;
                                            case 1:
                                                cutOffDate = DateUtils.addMonths(new Date(), 3);
                                                DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat2.format(cutOffDate);
                                                break;
                                            case 2:
                                                cutOffDate = DateUtils.addMonths(new Date(), 6);
                                                DateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat3.format(cutOffDate);
                                                break;
                                            case 3:
                                                cutOffDate = DateUtils.addMonths(new Date(), 12);
                                                Log.d("TAG", "onItemClick: " + cutOffDate.getMonth());

                                                DateFormat dateFormat4 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat4.format(cutOffDate);
                                                break;
                                            case 4:
                                                break;
                                            default:
                                                break;
                                        }
                                        // Body sent to patchUser: the member's id, the new expiry,
                                        // the unchanged plan type and renewal set to true.
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.add("id", new JsonPrimitive(memberList.get(position).getId()));
                                        jsonObject.add("expiry", new JsonPrimitive(strDate));
                                        jsonObject.add("planType", new JsonPrimitive(memberList.get(position).getPlanType()));
                                        jsonObject.add("renewal", new JsonPrimitive(true));
                                        Log.d("TAG", "onClick: " + jsonObject);
                                        networkController.patchUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), jsonObject).enqueue(new Callback<JsonObject>() {
                                            @Override
                                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                Log.d("TAG", "onResponse: " + response);
                                                // Only a 200 reply closes the dialog and drops the
                                                // member from this list; other codes leave both as
                                                // they are.
                                                if (response.code() == 200) {
                                                    alertDialogOne.dismiss();
                                                    // member is the row's member captured when this
                                                    // row was bound, so a list changed before the
                                                    // reply loses only that member, if it still holds it.
                                                    memberList.remove(member);
                                                    ItemAdapter.this.notifyDataSetChanged();
                                                }
                                            }

                                            // A failed call leaves the dialog open and the row in
                                            // place.
                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                            }
                                        });
                                    }
                                });
                                // Starts over with a new plan: the previous-plan dialog closes and
                                // the picker opens in alertDialogTwo.
                                newPlan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cleared again so a value set earlier in this flow cannot
                                        // reach the new choice.
                                        planType = -1;
                                        strDate = null;
                                        alertDialogOne.dismiss();
                                        View view1 = factory.inflate(R.layout.renew_new_plan, null);
                                        AutoCompleteTextView actvPlan = view1.findViewById(R.id.etPlan);
                                        MaterialCardView btnNext = view1.findViewById(R.id.nextBtn);


                                        alertDialogTwo = alertadd.create();
                                        btnNext.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Next sends only when a plan is picked and a date
                                                // is set. Choosing Custom sets planType at once but
                                                // changes strDate only when a date is confirmed in
                                                // the picker, so with no earlier pick Next shows the
                                                // toast until then.
                                                if (planType != -1 && strDate != null) {
                                                    JsonObject jsonObject = new JsonObject();
                                                    jsonObject.add("id", new JsonPrimitive(memberList.get(position).getId()));
                                                    jsonObject.add("expiry", new JsonPrimitive(strDate));
                                                    // The body carries the newly picked plan type, not
                                                    // the member's stored one.
                                                    jsonObject.add("planType", new JsonPrimitive(planType));
                                                    jsonObject.add("renewal", new JsonPrimitive(true));
                                                    Log.d("TAG", "onClick: " + jsonObject);
                                                    networkController.patchUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), jsonObject).enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                            Log.d("TAG", "onResponse: " + response);
                                                            if (response.code() == 200) {
                                                                alertDialogTwo.dismiss();
                                                                memberList.remove(member);
                                                                ItemAdapter.this.notifyDataSetChanged();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<JsonObject> call, Throwable t) {

                                                        }
                                                    });
                                                } else
                                                    Toast.makeText(getContext(), "No plan chosen", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // Drop-down of the five labels, in the order that makes a
                                        // picked position equal to its plan-type code.
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dropdownitem, date_type);
                                        actvPlan.setAdapter(adapter);

                                        // In this handler, position is the picked item's index and
                                        // hides the row position of the enclosing handler.
                                        actvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view1, int position, long l) {
                                                // Hides the keyboard once an item is picked.
                                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view1.getApplicationWindowToken(), 0);
                                                // The picked index becomes the plan type sent on
                                                // Next.
                                                planType = position;
                                                Date cutOffDate = null;
                                                // Switches on the label rather than the index; both
                                                // come from date_type, so each index matches one
                                                // case.
                                                switch (date_type[position]) {
                                                    case "Monthly":
                                                        cutOffDate = DateUtils.addMonths(new Date(), 1);
                                                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                        strDate = dateFormat.format(cutOffDate);
                                                        break;
                                                    case "Quarterly":
                                                        cutOffDate = DateUtils.addMonths(new Date(), 3);
                                                        DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                                                        strDate = dateFormat2.format(cutOffDate);
                                                        break;
                                                    case "Half Yearly":
                                                        cutOffDate = DateUtils.addMonths(new Date(), 6);
                                                        DateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
                                                        strDate = dateFormat3.format(cutOffDate);
                                                        break;
                                                    case "Annually":
                                                        cutOffDate = DateUtils.addMonths(new Date(), 12);
                                                        Log.d("TAG", "onItemClick: " + cutOffDate.getMonth());

                                                        DateFormat dateFormat4 = new SimpleDateFormat("dd-MM-yyyy");
                                                        strDate = dateFormat4.format(cutOffDate);
                                                        break;
                                                    // Custom opens the date picker. strDate changes only
                                                    // on its positive button, and dismissing the picker
                                                    // leaves strDate as it was.
                                                    case "Custom":
                                                        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
                                                        builder.setTitleText("SELECT A DATE");

                                                        MaterialDatePicker<Long> materialDatePicker = builder.build();
                                                        // The listener is added after show; it still runs,
                                                        // because the positive button can only be pressed
                                                        // once the picker appears.
                                                        materialDatePicker.show(getActivity().getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
                                                        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                                                            @Override
                                                            public void onPositiveButtonClick(Long selection) {
                                                                // selection is the picked day at midnight UTC in
                                                                // epoch milliseconds, so it is formatted in UTC.
                                                                Date date = new Date(selection);
                                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                                strDate = simpleDateFormat.format(date);
                                                            }
                                                        });
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        // The picker becomes the content of alertDialogTwo, shown
                                        // in place of the dismissed alertDialogOne.
                                        alertDialogTwo.setView(view1);
                                        alertDialogTwo.show();

                                    }
                                });
                                alertDialogOne.setView(view);
                            } else {
                                final View view = factory.inflate(R.layout.renew_new_plan, null);
                                AutoCompleteTextView actvPlan = view.findViewById(R.id.etPlan);
                                MaterialCardView btnNext = view.findViewById(R.id.nextBtn);

                                btnNext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same check as the picker above: a plan index and a date
                                        // must both be set.
                                        if (planType != -1 && strDate != null) {
                                            JsonObject jsonObject = new JsonObject();
                                            jsonObject.add("id", new JsonPrimitive(memberList.get(position).getId()));
                                            jsonObject.add("expiry", new JsonPrimitive(strDate));
                                            jsonObject.add("planType", new JsonPrimitive(planType));
                                            jsonObject.add("renewal", new JsonPrimitive(true));
                                            Log.d("TAG", "onClick: " + jsonObject);
                                            networkController.patchUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), jsonObject).enqueue(new Callback<JsonObject>() {
                                                @Override
                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                    Log.d("TAG", "onResponse: " + response);
                                                    if (response.code() == 200) {
                                                        // Here the picker lives in alertDialogOne, so that
                                                        // is the dialog closed on success.
                                                        alertDialogOne.dismiss();
                                                        memberList.remove(member);
                                                        ItemAdapter.this.notifyDataSetChanged();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {

                                                }
                                            });
                                        } else
                                            Toast.makeText(getContext(), "No plan chosen", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dropdownitem, date_type);
                                actvPlan.setAdapter(adapter);

                                actvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view1, int position, long l) {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view1.getApplicationWindowToken(), 0);
                                        planType = position;
                                        Date cutOffDate = null;
                                        switch (date_type[position]) {
                                            case "Monthly":
                                                cutOffDate = DateUtils.addMonths(new Date(), 1);
                                                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat.format(cutOffDate);
                                                break;
                                            case "Quarterly":
                                                cutOffDate = DateUtils.addMonths(new Date(), 3);
                                                DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat2.format(cutOffDate);
                                                break;
                                            case "Half Yearly":
                                                cutOffDate = DateUtils.addMonths(new Date(), 6);
                                                DateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat3.format(cutOffDate);
                                                break;
                                            case "Annually":
                                                cutOffDate = DateUtils.addMonths(new Date(), 12);
                                                Log.d("TAG", "onItemClick: " + cutOffDate.getMonth());

                                                DateFormat dateFormat4 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat4.format(cutOffDate);
                                                break;
                                            case "Custom":
                                                MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
                                                builder.setTitleText("SELECT A DATE");

                                                MaterialDatePicker<Long> materialDatePicker = builder.build();
                                                materialDatePicker.show(getActivity().getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
                                                materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                                                    @Override
                                                    public void onPositiveButtonClick(Long selection) {
                                                        Date date = new Date(selection);
                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        strDate = simpleDateFormat.format(date);
                                                    }
                                                });
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                alertDialogOne.setView(view);
                            }
                            // Shows whichever view the branch above set on alertDialogOne.
                            alertDialogOne.show();
                        }
                    });
                    // renewal counted from the member's current expiry date
                    nextDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            planType = -1;
                            strDate = null;
                            alertDialogZero.dismiss();
                            alertDialogOne = alertadd.create();

                            // The stored expiry is read as dd-MM-yyyy in the default time zone.
                            String dateStr = memberList.get(position).getExpiry();
                            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                // On a ParseException the trace is printed and expiryDate keeps
                                // the value it held before this click.
                                expiryDate = curFormater.parse(dateStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Same branching as the from-today path; only the base date differs.
                            if (memberList.get(position).getPlanType() != -1 && memberList.get(position).getPlanType() != 4) {
                                final View view = factory.inflate(R.layout.renew_member, null);
                                MaterialCardView prevPlan = view.findViewById(R.id.prevPlan);
                                MaterialCardView newPlan = view.findViewById(R.id.newPlan);
                                TextView prevPlanText = view.findViewById(R.id.prevPlanText);
                                prevPlanText.setText("Renew previous plan [" + date_type[memberList.get(position).getPlanType()] + "]");

                                prevPlan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Date cutOffDate = null;
                                        switch (memberList.get(position).getPlanType()) {
                                            case 0:
                                                // Adds months to the stored expiry instead of today.
                                                // Example: a Quarterly plan expiring on the 10th of
                                                // a month renews to the 10th three months later.
                                                cutOffDate = DateUtils.addMonths(expiryDate, 1);
                                                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat.format(cutOffDate);
                                                break;
                                            case 1:
                                                cutOffDate = DateUtils.addMonths(expiryDate, 3);
                                                DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat2.format(cutOffDate);
                                                break;
                                            case 2:
                                                cutOffDate = DateUtils.addMonths(expiryDate, 6);
                                                DateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat3.format(cutOffDate);
                                                break;
                                            case 3:
                                                cutOffDate = DateUtils.addMonths(expiryDate, 12);
                                                Log.d("TAG", "onItemClick: " + cutOffDate.getMonth());

                                                DateFormat dateFormat4 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat4.format(cutOffDate);
                                                break;
                                            case 4:
                                                break;
                                            default:
                                                break;
                                        }
                                        // The same body as the from-today path, with the expiry
                                        // counted from the stored one.
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.add("id", new JsonPrimitive(memberList.get(position).getId()));
                                        jsonObject.add("expiry", new JsonPrimitive(strDate));
                                        jsonObject.add("planType", new JsonPrimitive(memberList.get(position).getPlanType()));
                                        jsonObject.add("renewal", new JsonPrimitive(true));
                                        Log.d("TAG", "onClick: " + jsonObject);
                                        networkController.patchUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), jsonObject).enqueue(new Callback<JsonObject>() {
                                            @Override
                                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                Log.d("TAG", "onResponse: " + response);
                                                if (response.code() == 200) {
                                                    alertDialogOne.dismiss();
                                                    memberList.remove(member);
                                                    ItemAdapter.this.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                            }
                                        });
                                    }
                                });
                                // Picker for a new plan counted from the stored expiry, shown in
                                // alertDialogTwo.
                                newPlan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        planType = -1;
                                        strDate = null;
                                        alertDialogOne.dismiss();
                                        View view1 = factory.inflate(R.layout.renew_new_plan, null);
                                        AutoCompleteTextView actvPlan = view1.findViewById(R.id.etPlan);
                                        MaterialCardView btnNext = view1.findViewById(R.id.nextBtn);

                                        alertDialogTwo = alertadd.create();

                                        btnNext.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (planType != -1 && strDate != null) {
                                                    JsonObject jsonObject = new JsonObject();
                                                    jsonObject.add("id", new JsonPrimitive(memberList.get(position).getId()));
                                                    jsonObject.add("expiry", new JsonPrimitive(strDate));
                                                    jsonObject.add("planType", new JsonPrimitive(planType));
                                                    jsonObject.add("renewal", new JsonPrimitive(true));
                                                    Log.d("TAG", "onClick: " + jsonObject);
                                                    networkController.patchUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), jsonObject).enqueue(new Callback<JsonObject>() {
                                                        @Override
                                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                            Log.d("TAG", "onResponse: " + response);
                                                            if (response.code() == 200) {
                                                                alertDialogTwo.dismiss();
                                                                memberList.remove(member);
                                                                ItemAdapter.this.notifyDataSetChanged();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<JsonObject> call, Throwable t) {

                                                        }
                                                    });
                                                } else
                                                    Toast.makeText(getContext(), "No plan chosen", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dropdownitem, date_type);
                                        actvPlan.setAdapter(adapter);

                                        actvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view1, int position, long l) {
                                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view1.getApplicationWindowToken(), 0);
                                                planType = position;
                                                Date cutOffDate = null;
                                                switch (date_type[position]) {
                                                    case "Monthly":
                                                        // Months are added to expiryDate, which was parsed
                                                        // when this path was chosen.
                                                        cutOffDate = DateUtils.addMonths(expiryDate, 1);
                                                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                        strDate = dateFormat.format(cutOffDate);
                                                        break;
                                                    case "Quarterly":
                                                        cutOffDate = DateUtils.addMonths(expiryDate, 3);
                                                        DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                                                        strDate = dateFormat2.format(cutOffDate);
                                                        break;
                                                    case "Half Yearly":
                                                        cutOffDate = DateUtils.addMonths(expiryDate, 6);
                                                        DateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
                                                        strDate = dateFormat3.format(cutOffDate);
                                                        break;
                                                    case "Annually":
                                                        cutOffDate = DateUtils.addMonths(expiryDate, 12);
                                                        Log.d("TAG", "onItemClick: " + cutOffDate.getMonth());

                                                        DateFormat dateFormat4 = new SimpleDateFormat("dd-MM-yyyy");
                                                        strDate = dateFormat4.format(cutOffDate);
                                                        break;
                                                    case "Custom":
                                                        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
                                                        builder.setTitleText("SELECT A DATE");

                                                        MaterialDatePicker<Long> materialDatePicker = builder.build();
                                                        materialDatePicker.show(getActivity().getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
                                                        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                                                            @Override
                                                            public void onPositiveButtonClick(Long selection) {
                                                                Date date = new Date(selection);
                                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                                strDate = simpleDateFormat.format(date);
                                                            }
                                                        });
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        alertDialogTwo.setView(view1);
                                        alertDialogTwo.show();

                                    }
                                });
                                alertDialogOne.setView(view);
                            } else {
                                // No plan to renew: alertDialogOne holds the picker, and months
                                // count from the stored expiry.
                                final View view = factory.inflate(R.layout.renew_new_plan, null);
                                AutoCompleteTextView actvPlan = view.findViewById(R.id.etPlan);
                                MaterialCardView btnNext = view.findViewById(R.id.nextBtn);
                                btnNext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (planType != -1 && strDate != null) {
                                            JsonObject jsonObject = new JsonObject();
                                            jsonObject.add("id", new JsonPrimitive(memberList.get(position).getId()));
                                            jsonObject.add("expiry", new JsonPrimitive(strDate));
                                            jsonObject.add("planType", new JsonPrimitive(planType));
                                            jsonObject.add("renewal", new JsonPrimitive(true));
                                            Log.d("TAG", "onClick: " + jsonObject);
                                            networkController.patchUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), jsonObject).enqueue(new Callback<JsonObject>() {
                                                @Override
                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                    Log.d("TAG", "onResponse: " + response);
                                                    if (response.code() == 200) {
                                                        // On success the dialog that holds this picker,
                                                        // alertDialogOne, closes.
                                                        alertDialogOne.dismiss();
                                                        memberList.remove(member);
                                                        ItemAdapter.this.notifyDataSetChanged();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {

                                                }
                                            });
                                        } else
                                            Toast.makeText(getContext(), "No plan chosen", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dropdownitem, date_type);
                                actvPlan.setAdapter(adapter);

                                actvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view1, int position, long l) {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view1.getApplicationWindowToken(), 0);
                                        planType = position;
                                        Date cutOffDate = null;
                                        switch (date_type[position]) {
                                            case "Monthly":
                                                cutOffDate = DateUtils.addMonths(expiryDate, 1);
                                                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat.format(cutOffDate);
                                                break;
                                            case "Quarterly":
                                                cutOffDate = DateUtils.addMonths(expiryDate, 3);
                                                DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat2.format(cutOffDate);
                                                break;
                                            case "Half Yearly":
                                                cutOffDate = DateUtils.addMonths(expiryDate, 6);
                                                DateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat3.format(cutOffDate);
                                                break;
                                            case "Annually":
                                                cutOffDate = DateUtils.addMonths(expiryDate, 12);
                                                Log.d("TAG", "onItemClick: " + cutOffDate.getMonth());

                                                DateFormat dateFormat4 = new SimpleDateFormat("dd-MM-yyyy");
                                                strDate = dateFormat4.format(cutOffDate);
                                                break;
                                            case "Custom":
                                                MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
                                                builder.setTitleText("SELECT A DATE");

                                                MaterialDatePicker<Long> materialDatePicker = builder.build();
                                                materialDatePicker.show(getActivity().getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
                                                materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                                                    @Override
                                                    public void onPositiveButtonClick(Long selection) {
                                                        Date date = new Date(selection);
                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        strDate = simpleDateFormat.format(date);
                                                    }
                                                });
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                alertDialogOne.setView(view);
                            }
                            alertDialogOne.show();
                        }
                    });

                    // alertDialogZero holds the two starting-point choices; both handlers close it
                    // before opening alertDialogOne.
                    alertDialogZero.setView(viewZero);
                    alertDialogZero.show();
                }
            });
            // Deletes the row's member after a Yes in a confirmation dialog.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not cancelable, so back presses and outside taps do not close it; Yes or No
                    // does.
                    new AlertDialog.Builder(getContext())
                            .setTitle("Delete")
                            .setMessage("Do you really want to delete this user?")

                            .setIcon(android.R.drawable.ic_delete)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                // Sends only the member's id, read at the bound position when Yes
                                // is pressed.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.add("id", new JsonPrimitive(memberList.get(position).getId()));
                                    // Replaces the fragment's networkController with a new one
                                    // made the same way as in onCreateView; later requests use
                                    // this instance.
                                    networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);

                                    networkController.deleteUser("Bearer " + ISharedPreferenceUtil.getInstance().getString(KeyConstants.KEY_TOKEN), jsonObject).enqueue(new Callback<JsonObject>() {
                                        @Override
                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                            // Only 200 is handled: the captured member leaves the
                                            // list and a Snackbar confirms it. Other codes change
                                            // nothing on screen.
                                            switch (response.code()) {
                                                case 200:
                                                    memberList.remove(member);
                                                    ItemAdapter.this.notifyDataSetChanged();
                                                    Snackbar.make(myView, "User removed", Snackbar.LENGTH_LONG).show();
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            // A failed call is logged and the row stays.
                                            Log.d("TAG", "onFailure: " + t.getMessage());
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                // No sends nothing and only redraws the list through the adapter
                                // held in itemAdapter.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    itemAdapter.notifyDataSetChanged();
                                }
                            }).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count always follows memberList, so any change to that list needs a notify call
            // before the RecyclerView sees it.
            return memberList.size();
        }

        /**
         * Holds the member's name view and the delete and renew buttons of one row.
         */
        public class VH extends RecyclerView.ViewHolder {
            TextView tvItem;
            ConstraintLayout del, renew;


            /**
             * Looks up the three views once, when RecyclerView creates the holder, so each later
             * bind reuses them.
             */
            public VH(@NonNull View itemView) {
                super(itemView);
                tvItem = itemView.findViewById(R.id.tvUid);
                del = itemView.findViewById(R.id.del);
                renew = itemView.findViewById(R.id.renew);
            }
        }
    }
}
