/*
 * Runs a scripted help chat in which bot messages appear in a ChatKit message list after Handler
 * delays, and the user answers only by tapping option chips in a horizontal RecyclerView. A
 * built-in JSON string is parsed with Gson into question categories, which are offered as numbered
 * choices. Each tap goes through OptionsAdapter, which records the choice in inputs and grows
 * stack, and then generateReply picks the next bot turn from the stack size: a category's
 * questions, then an answer with a "resolved?" prompt, then a closing message. The options list is
 * shared between the two. Click handlers empty it at once, and the delayed replies refill it, so
 * no chips show while a reply is pending. An unresolved issue reveals a WhatsApp card that opens a
 * chat with a number read from manifest metadata.
 */
package com.dralezo.membershipplus.Fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralezo.membershipplus.Models.Author;
import com.dralezo.membershipplus.Models.ChatKitMessage;
import com.dralezo.membershipplus.Models.QuestionCategoryModel;
import com.dralezo.membershipplus.Models.QuestionsModel;
import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HelpChatFragment extends Fragment {
    private static final String TAG = "MainActivity";
    /**
     * Marker stored in inputs for the "#" (previous menu) chip; generateReply never uses it as an
     * index, because it only reaches the depth-0 branch where inputs has at least two entries.
     */
    private static final int HASH = 69;
    MessagesListAdapter<ChatKitMessage> adapter;
    private ProgressBar mProgressBar;
    private MessagesList mMessageRecyclerView;
    protected final String senderId = "0";
    List<QuestionCategoryModel> categories = new ArrayList<>();
    /**
     * Only the size matters, since every entry is 1: size 1 means a category was chosen, 2 a
     * question, 3 the resolved answer, and a fourth tap resets it.
     */
    ArrayList<Integer> stack = new ArrayList<>();
    /**
     * Choices in tap order; generateReply reads from the end: the last entry is the latest tap,
     * and when a question is picked the one before it is the category.
     */
    ArrayList<Integer> inputs = new ArrayList<>();
    RecyclerView optsRecyclerview;
    /**
     * Chip labels backing OptionsAdapter; both the click handler and the delayed replies modify
     * it, always on the main thread.
     */
    ArrayList<String> options = new ArrayList<>();
    OptionsAdapter optsAdapter =new OptionsAdapter();
    SpinKitView spinKitView;
    Author bot,human;
    NetworkController networkController;
    LinearLayout placeHolder;
    MaterialCardView whatsappCard;
    /**
     * Filled with GET_META_DATA so the WhatsApp click can read manifest metadata; it stays null if
     * the lookup fails.
     */
    ApplicationInfo applicationInfo;

    public HelpChatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_help_chat, container, false);
    }

    /**
     * Runs once the fragment's view exists, so getView returns the layout inflated in
     * onCreateView; it wires every widget, then schedules the greeting at 1 s and the category
     * menu at 3 s.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view =getView();
        Toolbar mToolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // Window.setStatusBarColor exists only from API 21, hence the version gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(Color.WHITE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Used as a "bot is typing" indicator: shown after each tap and hidden by the delayed
        // reply.
        spinKitView = view.findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();
        spinKitView.setIndeterminateDrawable(doubleBounce);
        whatsappCard =view.findViewById(R.id.whatsapp);
        // Stays hidden until the user answers "No" to "Was your issue resolved?".
        whatsappCard.setVisibility(View.INVISIBLE);
        placeHolder =view.findViewById(R.id.placeHolder);

        try {
            applicationInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        whatsappCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The metadata value needs at least one underscore; without one, split("_")[1]
                // below is out of bounds.
                String url = applicationInfo.metaData.getString("DEALER_SUPPORT_CONTACT");
                // Only the first two underscore-separated parts are joined, so a value "A_B_C"
                // yields phone=AB, and C is dropped.
                url = "https://api.whatsapp.com/send?phone=" + url.split("_")[0] + url.split("_")[1] + "&text=I%20need%20support%20&source=&data=";

                PackageManager pm = getActivity().getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent,
                    // which serves as the installed check and leads to the toast.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        spinKitView.setVisibility(View.INVISIBLE);
        mProgressBar = view.findViewById(R.id.progressBar);

        mMessageRecyclerView = view.findViewById(R.id.messageRecyclerView);
        optsRecyclerview=view.findViewById(R.id.recyclerView);
        optsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
        optsRecyclerview.setAdapter(optsAdapter);
        // The bot's id "0" differs from the adapter's sender id "1", so its messages render as
        // incoming.
        bot=new Author("0","FAQ Assistant","drawable/bot",true);
        human=new Author("1","Alex","drawable/bot",true);
        // Avatar strings are treated as resource names in this app package; getIdentifier returns
        // 0 when no such drawable exists.
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                int drawableResource = getResources().getIdentifier(url,
                        "drawable", getContext().getPackageName());
                imageView.setImageResource(drawableResource);
            }
        };
        // Messages whose author id equals "1" render as outgoing; every message added in this
        // class is authored by bot.
        adapter =new MessagesListAdapter<>("1",imageLoader);
        mMessageRecyclerView.setAdapter(adapter);

        // The greeting swaps the loading bar for the typing indicator, which stays on until the
        // category menu posted for 3 s replaces it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            @Override
            public void run() {
                spinKitView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                ChatKitMessage message = new ChatKitMessage(
                        getRandomId(),bot, "Hello User, Let's get straight to fixing your issues.",
                        new Date());
                // ChatKit's list is reversed, so addToStart places the newest message at the
                // bottom, and true scrolls to it.
                adapter.addToStart(message, true);
                adapter.notifyDataSetChanged();

            }}, 1000);
        // Expected shape: a parent_categories array whose elements carry category_id,
        // category_name and a questions list of answer, question and question_id, matching what
        // Gson maps into QuestionCategoryModel.
        String stub="{\n" +
                "  \"parent_categories\": [\n" +
                "    {\n" +
                "      \"category_id\": \"1\",\n" +
                "      \"category_name\": \"Report Issues\",\n" +
                "      \"questions\": [\n" +
                "        {\n" +
                "          \"answer\": \"1. Click on Registered user and make sure you have assigned Shift, Location, Department and CPH to all the users.\\n 2. Also check that you haven't assigned 0 in Lunch time or Overtime in Any Shift.\",\n" +
                "          \"question\": \"Report generation failed\",\n" +
                "          \"question_id\": \"1\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"category_id\": \"2\",\n" +
                "      \"category_name\": \"Software Issues\",\n" +
                "      \"questions\": [\n" +
                "        {\n" +
                "          \"answer\": \"Left Swipe to delete the User, Shift, Location, Department in App\",\n" +
                "          \"question\": \"Help deleting users, shifts, location and departments\",\n" +
                "          \"question_id\": \"1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"answer\": \"Right swipe to Approve and Left Swipe to Reject any request in Admin App\",\n" +
                "          \"question\": \"How to Approve and Reject Any Request in Admin App\",\n" +
                "          \"question_id\": \"2\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"answer\": \"If a person missed check out punch on last day then Admin will receive the Check out Notification in morning but in reports It will reflect as check in.\",\n" +
                "          \"question\": \"Check out is coming for First Punch in Notifications\",\n" +
                "          \"question_id\": \"3\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"answer\": \"1. Make sure 'Show Notifications' is turned on inside app Settings. \\n2. Please check the Biometric Device internet connectivity \\n3. Check the Server IP and Server port on the machine\\n(Server IP:-203.0.113.9)(Server Port:-8081)\",\n" +
                "          \"question\": \"Notifications are not coming in Mobile App\",\n" +
                "          \"question_id\": \"4\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(stub).getAsJsonObject().getAsJsonArray("parent_categories");
        Gson gson = new Gson();
        // The field outlives a recreated view, so the categories are read afresh.
        categories.clear();
        for (JsonElement obj : array) {
            QuestionCategoryModel model  = gson.fromJson(obj , QuestionCategoryModel.class);
            categories.add(model);
        }
        // The 3000 ms delay is longer than the greeting's 1000 ms, so the menu follows the
        // greeting.
        showCategories(3000);

    }
    /**
     * Builds the menu text from each category's id and name, such as "1. Report Issues"; the
     * chips, however, are list positions 1..n. With no categories, only the heading is sent and no
     * chips appear.
     */
    private void showCategories(long delay) {
        String initialText="Please select the type of issue you are facing\n";
        for (int i =0;i<categories.size();i++){
            initialText+=categories.get(i).getCategoryId()+". "+categories.get(i).getCategoryName()+"\n";
        }
        String finalInitialText = initialText;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            @Override
            public void run() {
                spinKitView.setVisibility(View.INVISIBLE);
                ChatKitMessage message = new ChatKitMessage(
                        getRandomId(),bot,
                        finalInitialText,
                        new Date());
                adapter.addToStart(message, true);
                adapter.notifyDataSetChanged();
                // Cleared before refilling so that a repeated menu does not duplicate chips.
                options.clear();
                for(int i=0;i<categories.size();i++){
                    // Labels are positions, and generateReply subtracts 1 from them to index
                    // categories.
                    options.add(String.valueOf((i+1)));
                }
                optsAdapter.notifyDataSetChanged();
            }
        }, delay);
    }

    /**
     * Renders each options entry as a tappable card; a tap turns the label into state in stack and
     * inputs, and then asks generateReply for the next turn.
     */
    class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.VH>{

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.opts_listitem,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {

            String option=options.get(position);
            holder.tvOption.setText(option);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Emptying the chips at once stops a second tap while the delayed reply is
                    // still pending.
                    spinKitView.setVisibility(View.VISIBLE);
                    options.clear();
                    notifyDataSetChanged();
                    stack.add(1);
                    // The fourth tap answers "Have any other issues?"; clearing both lists leaves
                    // stack at 0 and, after the switch, inputs holding only that Yes or No.
                    if (stack.size() == 4) {
                        stack.clear();
                        inputs.clear();
                    }
                    switch (option){
                        case "Yes":
                            inputs.add(1);
                            break;
                        case "No":
                            inputs.add(0);
                            break;
                        // The add above made the size 2, and two removals bring it to 0; for
                        // example, stack 1→2→0 with inputs [2, 69], which generateReply treats as
                        // a return to the category menu.
                        case "#":
                            stack.remove(stack.size()-1);
                            stack.remove(stack.size()-1);
                            inputs.add(HASH);
                            break;
                        default:
                            // Yes, No and # are handled above, so only numeric chip labels reach
                            // parseInt.
                            inputs.add(Integer.parseInt(option));
                    }
                    generateReply();

                }
            });

        }

        @Override
        public int getItemCount() {
            return options.size();
        }
        public class VH extends RecyclerView.ViewHolder{
            MaterialCardView cardView;
            TextView tvOption;
            public VH(@NonNull View itemView) {
                super(itemView);
                cardView=itemView.findViewById(R.id.card);
                tvOption=itemView.findViewById(R.id.tvDepName);
            }
        }
    }
    /**
     * Dispatches on the depth reached after the tap; each branch posts its bot message after a
     * delay, and all but the farewell and WhatsApp paths refill options.
     */
    private void generateReply() {
        Log.d(TAG, "generateReply: "+stack.size());
        if(stack.size()==0){
            int selected=inputs.get(inputs.size()-1);
            // inputs has exactly one entry only just after the fourth-tap reset, so selected is
            // the answer to "Have any other issues?": 1 (Yes) reopens the menu, and 0 (No) ends
            // with a farewell and no chips.
            if(inputs.size()==1) {
                if(selected ==1){
                    showCategories(1000);
                }else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spinKitView.setVisibility(View.INVISIBLE);
                            ChatKitMessage message = new ChatKitMessage(
                                    getRandomId(), bot,
                                    "Always happy to help.",
                                    new Date());
                            adapter.addToStart(message, true);
                            adapter.notifyDataSetChanged();
                        }
                    }, 2000);
                }
            }else{
                // Reached after "#", where inputs holds the category and HASH, so the menu is
                // shown again.
                showCategories(1000);
            }

        }else if(stack.size()==1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinKitView.setVisibility(View.INVISIBLE);
                    // Chip labels are positions: tapping "2" makes the last input 2, which selects
                    // categories.get(1).
                    QuestionCategoryModel model = categories.get(inputs.get(inputs.size() - 1)-1);
                    String output="";
                    // "#" is placed first, then one chip per question position; the list was
                    // emptied by the tap.
                    options.add("#");
                    for(int i=0;i<model.getQuestions().size();i++){
                        options.add(String.valueOf(i+1));
                        // The text shows each question's question_id from the JSON, while the
                        // chips use positions i+1.
                        output+=model.getQuestions().get(i).getQuestionId()+". " +model.getQuestions().get(i).getQuestion()+"\n";
                    }
                    output+="\n #. Previous Menu";
                    optsAdapter.notifyDataSetChanged();
                    ChatKitMessage message = new ChatKitMessage(
                            getRandomId(), bot,
                            output,
                            new Date());
                    adapter.addToStart(message, true);
                    adapter.notifyDataSetChanged();

                }
            }, 2000);

        }else if (stack.size()==2){
            //show answers to questions and ask to terminate
            QuestionsModel questionsModel = categories.get(inputs.get(inputs.size()-2)-1).getQuestions().get(inputs.get(inputs.size()-1) - 1);
            // The question looked up just above uses the two latest inputs as positions: inputs
            // ending [2, 3] give categories.get(1).getQuestions().get(2), resolved before anything
            // is posted.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinKitView.setVisibility(View.INVISIBLE);
                    ChatKitMessage message = new ChatKitMessage(
                            getRandomId(), bot,
                            questionsModel.getAnswer(),
                            new Date());
                    adapter.addToStart(message, true);
                    adapter.notifyDataSetChanged();

                }
            }, 2000);
            // It is posted with the same delay after the answer, so it runs after the answer
            // message, and its Yes/No chips make the next tap depth 3.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    options.add("Yes");
                    options.add("No");
                    optsAdapter.notifyDataSetChanged();
                    ChatKitMessage message = new ChatKitMessage(
                            getRandomId(), bot,
                            "Was your issue resolved?",
                            new Date());
                    adapter.addToStart(message, true);
                    adapter.notifyDataSetChanged();
                }
            }, 2000);

        }else if (stack.size()==3){
            String finalMsg;
            // A value of 1 comes from the "Yes" chip.
            if(inputs.get(inputs.size()-1)==1){
                //terminate
                finalMsg="ThankYou for using TimeAccess\nHave any other issues?";
            }else{
                finalMsg="I am sorry to hear that, please contact our customer support executive directly via WhatsApp";
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The path is chosen from the message text: the thank-you offers Yes/No, which
                    // becomes the fourth tap, while the WhatsApp message shows the card and adds
                    // no chips, which ends the conversation.
                    if (!finalMsg.contains("WhatsApp")){
                        options.add("Yes");
                        options.add("No");
                        optsAdapter.notifyDataSetChanged();

                    }else whatsappCard.setVisibility(View.VISIBLE);
                    spinKitView.setVisibility(View.INVISIBLE);
                    ChatKitMessage message = new ChatKitMessage(
                            getRandomId(), bot,
                            finalMsg,
                            new Date());
                    adapter.addToStart(message, true);
                    adapter.notifyDataSetChanged();
                }
            }, 2000);

        }

    }


    /**
     * Returns the low 64 bits of a random UUID as a decimal string, which may be negative, used as
     * each ChatKit message id.
     */
    static String getRandomId() {
        return Long.toString(UUID.randomUUID().getLeastSignificantBits());
    }
}
