/*
 * Shows one expert idea post: its gallery of images with descriptions, its like and comment
 * counts, and its comments, loaded from a web handler by the blog id passed in the launching
 * intent. Every server call goes through a RESTServiceTask that reports back to onTaskComplete
 * with one of the ASYNC_ request codes, and that switch updates the views. Comments are kept
 * newest first in expertIdeasComments and shown three at a time. currentCommentIndex counts the
 * rows already shown and is the offset for the next page, which is fetched when the scroll view
 * reaches its bottom.
 */
package com.renvivan.mycolourproject;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.IdeasEngineExpertIdeaDetailsAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.debug.DebugLog;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.MyAsianPaintDialog;
import com.fr.view.widget.ScrollViewExt;
import com.fr.view.widget.ScrollViewListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own click listener for the send, like, blogger-name and per-comment delete
 * buttons, and as the scroll listener that drives comment paging.
 */
public class IdeasEngineExpertIdeasDetailsActivity extends BaseActivity implements AsyncTaskListener, View.OnClickListener, ScrollViewListener {

    /**
     * Intent extra key; loadIdeaDetails reads it with getLong, so the caller must put a long under
     * this key.
     */
    public static String EXTRA_BLOG_ID = "EXTRA_BLOG_ID";

    /**
     * Number of entries of expertIdeasComments already turned into rows. bindComments uses it to
     * tag delete buttons with their list index, and loadMoreComments uses it as the start of the
     * next page.
     */
    private int currentCommentIndex = 0;
    /**
     * Which of the two row colours the next comment row gets; it flips after every row so rows
     * alternate.
     */
    private boolean mCommentShowBG = true;
    /**
     * Set while a paging request is in flight so further scroll events don't send another one;
     * loadMoreComments clears it.
     */
    private boolean mIsInCommentLoadMode;
    /**
     * Set once every comment in expertIdeasComments has been shown; after that, reaching the
     * bottom of the scroll view requests nothing.
     */
    private boolean mIsNoMoreComments;
    /**
     * Taken from the details response, not from the intent extra, and sent as Id with comment,
     * like and delete requests; it is null until that response arrives.
     */
    private String blogId;
    /**
     * Blocks a second like request from this screen once the server reports or accepts a like.
     */
    private boolean mIsItemLiked = false;
    /**
     * Comments in newest-first order, the reverse of the order the server returns. Row positions
     * and delete-button tags index into this array.
     */
    private JSONArray expertIdeasComments;
    private JSONArray expertIdeaData, expertIdeaContents;
    private IdeasEngineExpertIdeaDetailsAdapter expertIdeasDetailsAdapter;
    private LinearLayout mLinearList, linear_comments;
    private Button button_like, button_send;
    private ImageView image_like;
    private TextView blogtitle, bloggername;
    private TextView text_like_count;
    private TextView text_comment_count;
    private EditText edit_comment;
    private ScrollViewExt scroll_container;
    private RelativeLayout relative_count_section;

    /**
     * Request codes passed to each RESTServiceTask; onTaskComplete switches on them to know which
     * response it is handling.
     */
    static final int ASYNC_EXPERT_IDEA_DETAILS = 1001;
    static final int ASYNC_IDEAS_ENGINE_COMMENT = 1002;
    static final int ASYNC_IDEAS_ENGINE_ITEM_LIKE = 1003;
    static final int ASYNC_REMOVE_COMMENT = 1004;
    static final int ASYNC_DUMMY_REQUEST = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas_engine_expertideasdetails);
        Utility.logFlurryEvents("Ideas - Expert Ideas");
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        mLinearList = (LinearLayout) findViewById(R.id.linearlist);
        blogtitle = (TextView) findViewById(R.id.blogtitle);
        bloggername = (TextView) findViewById(R.id.bloggername);
        text_like_count = (TextView) findViewById(R.id.text_like_count);
        text_comment_count = (TextView) findViewById(R.id.text_comment_count);
        button_send = (Button) findViewById(R.id.button_send);
        button_like = (Button) findViewById(R.id.button_like);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        image_like = (ImageView) findViewById(R.id.image_like);
        linear_comments = (LinearLayout) findViewById(R.id.linear_comments);
        scroll_container = (ScrollViewExt) findViewById(R.id.scrollcontainer);
        relative_count_section = (RelativeLayout) findViewById(R.id.relative_count_section);
    }

    /**
     * Applies the default font to the whole content view, then starts the details request.
     */
    private void defaultConfiguration() {
        FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
        loadIdeaDetails();
    }

    private void setEventForViews() {
        bloggername.setOnClickListener(this);
        button_send.setOnClickListener(this);
        button_like.setOnClickListener(this);
        scroll_container.setScrollViewListener(this);
    }

    /**
     * Asks the handler for the post, its contents and its comments. CurrentItemsCount is always 0,
     * so the whole comment list comes back in one response and paging happens only on the client.
     */
    private void loadIdeaDetails() {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("Section", "GetExpertIdeaDetailsWithComments"));
        postData.add(new BasicNameValuePair("CurrentItemsCount", 0 + ""));
        postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID));
        // getExtras() must be non-null, so this activity has to be started with EXTRA_BLOG_ID set.
        postData.add(new BasicNameValuePair("Id", getIntent().getExtras().getLong(EXTRA_BLOG_ID) + ""));
        RESTServiceTask task = new RESTServiceTask(this, "https://www.paintsapp.example/webservices/handlersmobile/ExpertIdeasHandler.ashx", true, "", false, this, ASYNC_EXPERT_IDEA_DETAILS);
        task.execute(postData);
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        // Each case parses the response as a JSON array whose first object holds the data. A
        // JSONException is printed, and for comment and like it also shows a failure toast.
        switch (requestCode) {
            case ASYNC_EXPERT_IDEA_DETAILS:
                // The count section is made visible before parsing, so it shows even when the
                // response fails to parse.
                relative_count_section.setVisibility(View.VISIBLE);
                try {
                    // The first object holds the counts, the like state, BlogId and two arrays:
                    // objDetailList with the gallery items and objCommentsList with the comments.
                    expertIdeaData = new JSONArray(result);
                    JSONObject item = expertIdeaData.getJSONObject(0);
                    text_like_count.setText(item.getString("LikesCount"));
                    text_comment_count.setText(item.getString("CommentsCount"));
                    // The liked state picks the filled or outline heart, and is also what onClick
                    // checks before sending a like.
                    mIsItemLiked = item.getBoolean("isItemLiked");
                    if (mIsItemLiked)
                        image_like.setImageResource(R.drawable.ic_like_purple_filled);
                    else
                        image_like.setImageResource(R.drawable.ic_like_purple);

                    blogId = item.getString("BlogId");
                    expertIdeaContents = item.getJSONArray("objDetailList");
                    // Title, date and blogger name come from the first gallery item only; all
                    // items are then passed to bindExpertIdeaGallery.
                    JSONObject ideaItem = expertIdeaContents.getJSONObject(0);
                    blogtitle.setText(ideaItem.getString("BlogTitle"));

                    // Keeps the part of InsertedDate before its first space. The value must
                    // contain a space: otherwise indexOf returns -1 and substring throws, which
                    // the JSONException handler does not catch.
                    String insertedDate = ideaItem.getString("InsertedDate").substring(0, ideaItem.getString("InsertedDate").indexOf(' '));

                    // The date part is read as month/day/year and then printed as day, short month
                    // name and year, in upper case after the blogger's name.
                    SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
                    Date mydate = null;
                    try {
                        mydate = dateformat.parse(insertedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat dateformat1 = new SimpleDateFormat("dd MMM yyyy");
                    String finalDate = dateformat1.format(mydate);
                    bloggername.setText("BY " + ideaItem.getString("BloggerName").toUpperCase() + ", " + finalDate.toUpperCase());
                    bindExpertIdeaGallery(expertIdeaContents);

                    //Showing comments
                    expertIdeasComments = new JSONArray();
                    JSONArray ascendingOrderComments = item.getJSONArray("objCommentsList");
                    for (int i = ascendingOrderComments.length() - 1; i >= 0; i--) { // reversing the order
                        expertIdeasComments.put(ascendingOrderComments.get(i));
                    }
                    // Takes the first three newest comments as the first page. For five comments
                    // c1..c5 from the server, the reversed list is c5,c4,c3,c2,c1 and c5,c4,c3 are
                    // shown.
                    JSONArray commentsToDisplay = new JSONArray();
                    for (int i = 0; i < expertIdeasComments.length(); i++) {
                        if (i < 3)
                            commentsToDisplay.put(expertIdeasComments.get(i));
                    }
                    // bindComments advances currentCommentIndex to the number shown; for the
                    // example above it becomes 3, and 3 is not 5, so paging stays on.
                    bindComments(commentsToDisplay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ASYNC_IDEAS_ENGINE_COMMENT:
                try {
                    // A new comment response carries the full comment list again, and it replaces
                    // expertIdeasComments.
                    JSONArray responseComment = new JSONArray(result);
                    if (responseComment != null && responseComment.length() > 0) {
                        edit_comment.setText("");
                        // The input is cleared and the count updated only for a non-empty
                        // response; an empty array shows the failure toast instead.
                        text_comment_count.setText(responseComment.getJSONObject(0).get("CommentsCount").toString());
                        expertIdeasComments = new JSONArray();
                        JSONArray ascendingOrderComments = responseComment.getJSONObject(0).getJSONArray("objCommentsList");
                        for (int i = ascendingOrderComments.length() - 1; i >= 0; i--) { // reversing the order
                            expertIdeasComments.put(ascendingOrderComments.get(i));
                        }
                        // After reversing, index 0 is taken as the newest comment, the one just
                        // sent, and only that row is added at the top.
                        JSONArray lastAddedCommentObject = new JSONArray();
                        lastAddedCommentObject.put(expertIdeasComments.getJSONObject(0));
                        // Example: with 3 of 5 shown, the new list has 6 entries and insertComment
                        // raises currentCommentIndex to 4. The next page then starts at index 4,
                        // the old c2, so the offset stays in line.
                        insertComment(lastAddedCommentObject, 0);
                        Toast.makeText(IdeasEngineExpertIdeasDetailsActivity.this, "Thank you for commenting on the wall", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IdeasEngineExpertIdeasDetailsActivity.this, "Comment Failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(IdeasEngineExpertIdeasDetailsActivity.this, "Comment Failed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case ASYNC_IDEAS_ENGINE_ITEM_LIKE:
                try {
                    JSONArray likeJSONArray = new JSONArray(result);
                    JSONObject likeResponse = likeJSONArray.getJSONObject(0);
                    if (likeResponse != null) {
                        // The count is the shown text plus one, not a value from the server, so
                        // the TextView must already hold an integer from the details response.
                        text_like_count.setText((Integer.parseInt(text_like_count.getText().toString()) + 1) + "");
                        image_like.setImageResource(R.drawable.ic_like_purple_filled);
                        mIsItemLiked = true;
                        Toast.makeText(IdeasEngineExpertIdeasDetailsActivity.this, "Thank you for liking the wall item.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IdeasEngineExpertIdeasDetailsActivity.this, "Like Failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(IdeasEngineExpertIdeasDetailsActivity.this, "Like Failed.", Toast.LENGTH_SHORT).show();
                }
                break;
            // After a delete, every row is rebuilt from the fresh list instead of removing one
            // row.
            case ASYNC_REMOVE_COMMENT:
                try {
                    JSONArray responseComment = new JSONArray(result);
                    expertIdeasComments = new JSONArray();
                    JSONArray ascendingOrderComments = responseComment.getJSONObject(0).getJSONArray("objCommentsList");
                    for (int i = ascendingOrderComments.length() - 1; i >= 0; i--) { // reversing the order
                        expertIdeasComments.put(ascendingOrderComments.get(i));
                    }
                    // Colour and offset are reset so the rebuild starts with the first colour and
                    // tags run from 0.
                    mCommentShowBG = true;
                    currentCommentIndex = 0;
                    linear_comments.removeAllViews();
                    // All remaining comments are bound at once, so currentCommentIndex ends equal
                    // to the list length and mIsNoMoreComments is set; no further pages are
                    // requested.
                    bindComments(expertIdeasComments);
                    text_comment_count.setText(responseComment.getJSONObject(0).get("CommentsCount").toString());
                    Toast.makeText(IdeasEngineExpertIdeasDetailsActivity.this, "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The response to the paging request is not read; its completion only triggers showing
            // the next three comments from the list already held.
            case ASYNC_DUMMY_REQUEST:
                loadMoreComments();
                break;
        }
    }

    /**
     * Adds one inflated row per gallery item to mLinearList, after any rows already there, so
     * calling it twice would show the items twice.
     */
    private void bindExpertIdeaGallery(JSONArray galleryData) {
        for (int i = 0; i < galleryData.length(); i++) {
            LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View mLinearView = mInflater.inflate(R.layout.list_item_ideas_engine_expert_details, null);
            ImageView blogimage = (ImageView) mLinearView.findViewById(R.id.blogimage);
            ProgressBar loading_spinner = (ProgressBar) mLinearView.findViewById(R.id.loading_spinner);
            TextView text_blogdescription = (TextView) mLinearView.findViewById(R.id.text_blogdescription);
            // A new ImageLoader is created for each row.
            ImageLoader mImageLoader = new ImageLoader(this);
            try {
                JSONObject item = galleryData.getJSONObject(i);
                // Populating data to the inflated view.
                String htmltext = item.getString("BlogDescription");
                // The description is HTML; fromHtml turns it into plain text, dropping the markup.
                String plaintext = Html.fromHtml(htmltext).toString();
                text_blogdescription.setText(plaintext);
                // The image is cleared before loading starts, with the spinner view and the
                // empty-gallery drawable passed to the loader.
                blogimage.setImageResource(android.R.color.transparent);
                mImageLoader.DisplayImage(item.getString("BlogImage"), blogimage, 0, loading_spinner, R.drawable.image_gallery_item_empty);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A row whose JSON fails to parse is still added, with whatever fields were set before
            // the exception.
            mLinearList.addView(mLinearView);
        }
    }

    /**
     * Appends one row per comment in data to the bottom of linear_comments, then advances
     * currentCommentIndex by the number of rows added.
     */
    private void bindComments(JSONArray data) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageLoader imageLoader = new ImageLoader(this);
        for (int i = 0; i < data.length(); i++) {
            View cellView = layoutInflater.inflate(R.layout.list_item_inspiration_comment, null);
            FontUtils.setDefaultFont(this, cellView);
            ImageView image_item = (ImageView) cellView.findViewById(R.id.image_item);
            TextView text_username = (TextView) cellView.findViewById(R.id.text_username);
            TextView text_comment = (TextView) cellView.findViewById(R.id.text_comment);
            TextView text_timestamp = (TextView) cellView.findViewById(R.id.text_timestamp);
            ImageButton button_delete = (ImageButton) cellView.findViewById(R.id.button_delete);
            // The tag is this comment's position in expertIdeasComments, not in data. For the
            // second page starting at 3, rows get 3 and 4, which onClick uses to find the comment
            // Id.
            button_delete.setTag(currentCommentIndex + i);
            button_delete.setOnClickListener(this);
            JSONObject item;
            try {
                item = data.getJSONObject(i);
                text_username.setText(item.getString("CommentByUserName"));
                text_comment.setText(item.getString("Comment"));
                text_timestamp.setText("- " + item.getString("CommentDate"));
                imageLoader.DisplayImage(item.getString("ProfilePic"), image_item);
                // The delete button is shown only for comments the server marks as editable.
                if (item.getBoolean("isItemEditable")) {
                    button_delete.setVisibility(View.VISIBLE);
                } else {
                    button_delete.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mCommentShowBG) {
                cellView.setBackgroundColor(getResources().getColor(R.color.list_item_comment_color1));
            } else {
                cellView.setBackgroundColor(getResources().getColor(R.color.list_item_comment_color2));
            }
            // Flips after each row, so colours alternate across pages too; a page of three rows
            // leaves the next page starting on the other colour.
            mCommentShowBG = !mCommentShowBG;
            linear_comments.addView(cellView);
            DebugLog.d("currentCommentIndex: " + currentCommentIndex + ", i: " + i);
        }
        // Paging ends only when the offset equals the list length exactly; with no comments at
        // all, 0 equals 0 and paging is off from the start.
        currentCommentIndex += data.length();
        if (currentCommentIndex == expertIdeasComments.length()) {
            mIsNoMoreComments = true;
        }
    }

    /**
     * Inserts rows at position index of linear_comments instead of appending; the only caller
     * passes 0 to put the newest comment on top.
     */
    private void insertComment(JSONArray data, int index) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageLoader imageLoader = new ImageLoader(this);
        for (int i = 0; i < data.length(); i++) {
            View cellView = layoutInflater.inflate(R.layout.list_item_inspiration_comment, null);
            ImageView image_item = (ImageView) cellView.findViewById(R.id.image_item);
            TextView text_username = (TextView) cellView.findViewById(R.id.text_username);
            TextView text_comment = (TextView) cellView.findViewById(R.id.text_comment);
            TextView text_timestamp = (TextView) cellView.findViewById(R.id.text_timestamp);
            ImageButton button_delete = (ImageButton) cellView.findViewById(R.id.button_delete);
            // This tag is temporary; the loop after the inserts renumbers all delete buttons.
            button_delete.setTag(i);
            button_delete.setOnClickListener(this);
            JSONObject item;
            try {
                item = data.getJSONObject(i);
                text_username.setText(item.getString("CommentByUserName"));
                text_comment.setText(item.getString("Comment"));
                text_timestamp.setText("- " + item.getString("CommentDate"));
                imageLoader.DisplayImage(item.getString("ProfilePic"), image_item);
                if (item.getBoolean("isItemEditable")) {
                    button_delete.setVisibility(View.VISIBLE);
                } else {
                    button_delete.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mCommentShowBG) {
                cellView.setBackgroundColor(getResources().getColor(R.color.list_item_comment_color1));
            } else {
                cellView.setBackgroundColor(getResources().getColor(R.color.list_item_comment_color2));
            }
            mCommentShowBG = !mCommentShowBG;
            // Adding at a fixed index puts each row above the ones already there, so several rows
            // in data would end up in reverse order.
            linear_comments.addView(cellView, index);
            DebugLog.d("currentCommentIndex: " + currentCommentIndex + ", i: " + i);
        }

        // The shown count grows with the inserted rows, since the refreshed expertIdeasComments is
        // that much longer.
        currentCommentIndex += data.length();
        // Tags are renumbered by child position, because an insert at the top moves every older
        // row down one place; child i then matches expertIdeasComments[i] in the refreshed list.
        for (int i = 0; i < linear_comments.getChildCount(); i++)
            linear_comments.getChildAt(i).findViewById(R.id.button_delete).setTag(i);
        // Scrolls to the bottom of the container after the insert.
        scroll_container.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send:
                // An empty comment only shows a toast; any non-empty text, even blank spaces, is
                // sent.
                if (edit_comment.getText().toString().length() < 1) {
                    Toast.makeText(this, "Please enter comment", Toast.LENGTH_LONG).show();
                } else {
                    // Each & is replaced with @ before the text reaches submitComment.
                    submitComment(edit_comment.getText().toString().replace("&", "@"));
                }
                break;
            case R.id.button_like:
                // The like request is sent only when the item isn't liked yet; pressing like again
                // does nothing.
                if (!mIsItemLiked) {
                    likeItem();
                }
                break;
            case R.id.bloggername:
                // The dialog shows the blogger description of the first gallery item followed by a
                // fixed string resource.
                String bloggerDesc = null;
                try {
                    bloggerDesc = expertIdeaContents.getJSONObject(0).getString("BloggerDescription");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new MyAsianPaintDialog(this, bloggerDesc + getResources().getString(R.string.extra_line_ideas_engine_after_blogger_description), "OK").show();
                break;
            case R.id.button_delete:
                // The tag set in bindComments or insertComment gives this row's position in
                // expertIdeasComments, which is used to look up the comment Id to delete.
                int index = Integer.parseInt(v.getTag().toString());
                try {
                    int commentID = expertIdeasComments.getJSONObject(index).getInt("Id");
                    deleteComment(commentID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends the comment for the post in blogId. The response reaches the
     * ASYNC_IDEAS_ENGINE_COMMENT case, which inserts the new row.
     */
    private void submitComment(String comment) {
        // & and # are written as their percent codes before the text is sent.
        String encodedComment = comment.replace("&", "%26").replace("#", "%23");
        try {
            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("Section", "InsertExpertIdeaComment"));
            postData.add(new BasicNameValuePair("CurrentItemsCount", 0 + ""));
            postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
            postData.add(new BasicNameValuePair("Id", blogId));
            postData.add(new BasicNameValuePair("Comment", encodedComment));
            RESTServiceTask task = new RESTServiceTask(this, "https://www.paintsapp.example/webservices/handlersmobile/ExpertIdeasHandler.ashx", true, "", false, this, ASYNC_IDEAS_ENGINE_COMMENT);
            task.execute(postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like for blogId. The response case adds one to the shown count and fills the heart.
     */
    private void likeItem() {
        try {
            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("Section", "UpdateExpertIdeaLike"));
            postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
            postData.add(new BasicNameValuePair("Id", blogId));
            RESTServiceTask task = new RESTServiceTask(this, "https://www.paintsapp.example/webservices/handlersmobile/ExpertIdeasHandler.ashx", true, "", false, this, ASYNC_IDEAS_ENGINE_ITEM_LIKE);
            task.execute(postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete one comment by its Id. The response carries the remaining
     * comments, which rebuild the list.
     */
    private void deleteComment(int commentID) {
        try {
            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("Section", "DeleteExpertIdeaComment"));
            postData.add(new BasicNameValuePair("CurrentItemsCount", 0 + ""));
            postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
            postData.add(new BasicNameValuePair("Id", blogId));
            postData.add(new BasicNameValuePair("CommentId", commentID + ""));
            RESTServiceTask task = new RESTServiceTask(this, "https://www.paintsapp.example/webservices/handlersmobile/ExpertIdeasHandler.ashx", true, "", false, this, ASYNC_REMOVE_COMMENT);
            task.execute(postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads a response text from a local file
    private String readFromFile() {
        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard, "newjson.txt");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
        }
        return text.toString();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        if (!mIsInCommentLoadMode) {
            // The last child of the scroll view is taken as its content; its bottom edge is
            // compared with the bottom of the visible area.
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            // diff is 0 only when the visible bottom, height plus scroll offset, lines up with the
            // content's bottom edge exactly.
            int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

            // The comments are already held in expertIdeasComments; this request only delays
            // paging until it completes.
            if (diff == 0 && !mIsNoMoreComments) {
                //request for more comment
                try {
                    List<NameValuePair> postData = new ArrayList<NameValuePair>();
                    postData.add(new BasicNameValuePair("Section", "DeleteExpertIdeaComment"));
                    postData.add(new BasicNameValuePair("CurrentItemsCount", 0 + ""));
                    postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
                    // Id and CommentId are both -1 here, and the ASYNC_DUMMY_REQUEST case ignores
                    // the response body.
                    postData.add(new BasicNameValuePair("Id", "-1"));
                    postData.add(new BasicNameValuePair("CommentId", "-1"));
                    RESTServiceTask task = new RESTServiceTask(this, "https://www.paintsapp.example/webservices/handlersmobile/ExpertIdeasHandler.ashx", true, "", false, this, ASYNC_DUMMY_REQUEST);
                    task.execute(postData);
                    // Set only after execute returns, so an exception before this point leaves
                    // paging free to retry on the next scroll.
                    mIsInCommentLoadMode = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes up to three comments from expertIdeasComments starting at currentCommentIndex. With 5
     * comments and the offset at 3, it takes indices 3 and 4; bindComments then moves the offset
     * to 5, which ends paging.
     */
    private void loadMoreComments() {
        JSONArray commentsToDisplay = new JSONArray();
        for (int i = 0; i < expertIdeasComments.length(); i++) {
            // The loop runs over the whole list length, but only i from 0 to 2 within bounds add
            // entries, so one page holds at most three comments.
            if (i < 3 && currentCommentIndex + i < expertIdeasComments.length()) {
                try {
                    commentsToDisplay.put(expertIdeasComments.get(currentCommentIndex + i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        bindComments(commentsToDisplay);
        // Cleared after binding, so the next scroll to the bottom can ask for another page.
        mIsInCommentLoadMode = false;
    }

}
