/*
 * Drives a screen with three inspiration walls (AP, Member and My), shown as pages 0 to 2 of a
 * ViewAnimator, plus a filter panel and a photo picker. Each wall request is built from the
 * selected tab button, the sort toggle and the five filter id strings. onTaskComplete routes each
 * JSON reply by its request id into the matching data array and adapter. A sort or filter change
 * reloads only the visible wall and marks the other two dirty, so their tab buttons reload them on
 * the next visit. A camera photo goes to a file whose Uri survives recreation through the saved
 * state, is turned upright on a background task and is handed to InspirationExploreTagActivity by
 * path, as is a gallery pick.
 */
package com.renvivan.mycolourproject;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.renvivan.mycolourproject.adapter.GridViewCheckBoxAdapter;
import com.renvivan.mycolourproject.adapter.InspiredGalleryAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.listener.InspirationGalleryItemLikeCommentEventListener;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.flurry.android.FlurryAgent;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.BitmapUtil;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.ExpandableHeightGridView;
import com.fr.view.widget.ProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInspiredActivity extends BaseActivity implements View.OnClickListener,
   AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener,AsyncTaskListener,InspirationGalleryItemLikeCommentEventListener,
   DialogInterface.OnCancelListener
{
   

   /**
    * Wall tabs. changeGalleryView leaves only the tapped one selected, and
    * loadInspirationWallListGallery reads that selection to decide which wall to request.
    */
   Button button_ap_gallery;
   Button button_only_members;
   Button button_my_inspiration;
   Button button_getinspired_camera;
   Button button_getinspired_more;
   
   /**
    * One list per wall, in the same order as the ViewAnimator pages 0, 1 and 2 that the tab
    * handlers display.
    */
   ListView list_ap_gallery;
   ListView list_member_gallery;
   ListView list_inspiration_gallery;
   
   /**
    * Checked means RECENT and unchecked means LIKES; onCheckedChanged turns the state into
    * mWallSortType.
    */
   ToggleButton toggle_recent_mostliked;
   Button button_filter;
   
   ViewAnimator view_animator_gallery;
   
   /**
    * Overlay that offers camera or gallery. It is shown by the camera button and hidden again by
    * each of its three buttons.
    */
   RelativeLayout relative_camera_picker_container;
   Button button_take_photo;
   Button button_from_gallery;
   Button button_camera_cancel;
   
   /**
    * Filter panel. It is kept INVISIBLE rather than GONE, and the filter button shows it again.
    */
   ScrollView scroll_filter_container;
   TextView text_filter_title;
   TextView text_filter_surface;
   CheckBox check_interior;
   CheckBox check_exterior;
   CheckBox check_color_inspiration;
   Button button_close; 
   Button button_done;
   Button button_cancel;
   /**
    * Each separator is shown and hidden together with the title and grid of its section. sep1 and
    * the surface title are not changed by this class.
    */
   View view_filter_sep1;
   TextView text_filter_room_type;
   View view_filter_sep2;
   TextView text_filter_room_size;
   View view_filter_sep3;
   TextView text_filter_room_style;
   View view_filter_sep4;
   TextView text_filter_room_colors;
   View view_filter_sep5;
   
   ImageView image_like;
   
   /**
    * Checkbox grids whose checked items give the comma-separated ids sent as filter parameters
    * (see getCheckedItemValues).
    */
   ExpandableHeightGridView grid_room_type;
   ExpandableHeightGridView grid_room_size;
   ExpandableHeightGridView grid_room_style;
   ExpandableHeightGridView grid_room_colors;
   
   /**
    * Request codes for startActivityForResult, matched in onActivityResult.
    */
   private static final int ACTICITY_CAMERA_REQUEST = 5001;
   public static final int ACTIVITY_REQUEST_LOAD_IMAGE = 5002;
   /**
    * Ids passed to RESTServiceTask and switched on in onTaskComplete. They must stay distinct, or
    * a reply would be bound to the wrong wall.
    */
   private static final int ASYNC_INSPIRATION_Wall_LIST_AP_GALLERY = 1001;
   private static final int ASYNC_INSPIRATION_Wall_LIST_MEMBER_GALLERY = 1002;
   private static final int ASYNC_INSPIRATION_Wall_LIST_INSPIRATION_GALLERY = 1003;
   private static final int ASYNC_INSPIRATION_FILTER_LIST = 1004;
   private static final int ASYNC_INSPIRATION_Wall_ITEM_LIKE = 1005;
   
   
   /**
    * Sort order for the walls. It is sent as "recent" or "likes" and mapped onto the adapter's own
    * sort type in setSortAndFilter.
    */
   public enum WallSortType {
      RECENT,
      LIKES
   }
   
   /**
    * Adapters are created on the first reply for their wall. A data array holds the last parsed
    * reply, and null means the wall was never loaded, which makes its tab handler request it.
    */
   InspiredGalleryAdapter mAPGalleryAdapter;
   JSONArray mAPGalleryData;
   
   InspiredGalleryAdapter mMembersGalleryAdapter;
   JSONArray mMembersGalleryData;
   
   InspiredGalleryAdapter mMyInspirationGalleryAdapter;
   JSONArray mMyInspirationGalleryData;
   
   /**
    * Created the first time their section has items, then refilled through putData, so each grid
    * keeps one adapter.
    */
   GridViewCheckBoxAdapter mGridRoomTypeAdapter;
   GridViewCheckBoxAdapter mGridRoomSizeAdapter;
   GridViewCheckBoxAdapter mGridRoomStyleAdapter;
   GridViewCheckBoxAdapter mGridRoomColorsAdapter;
   
   private File sdRoot;
   private String dir;
   private String fileName;
   private String mFilePath;
   
   JSONArray mFilterList;
   
   /**
    * Starts as RECENT, matching the toggle being checked in defaultConfiguration.
    */
   WallSortType mWallSortType = WallSortType.RECENT;
   
   /**
    * Filter id lists sent as-is with every wall request and pushed to the adapters. The done
    * handler maps interior plus exterior to "1,2", interior to "1", exterior to "2" and colour
    * inspiration to "3". An empty string sends the parameter with no ids.
    */
   String mFilterMainType_Id = "1,2";
   String mFilterRoomType_Id = "";
   String mFilterRoomSize_Id = "";
   String mFilterRoomStyle_Id = "";
   String mFilterRoomColor_Id = "";
   
   /**
    * Set after a sort or filter change for each wall that is not on screen. A tab handler reloads
    * its wall when the flag is set, then clears it.
    */
   boolean isAPGalleryDirty = false;
   boolean isMembersGalleryDirty = false;
   boolean isMyGalleryDirty = false;
   
   @Override  
   protected void onCreate(Bundle savedInstanceState) 
   {
      // Views are looked up first because every later step uses the fields. Listeners are attached
      // after defaultConfiguration, so its setChecked calls do not reach onCheckedChanged, which
      // would send a second wall request.
      super.onCreate(savedInstanceState);  
      
      setContentView(R.layout.activity_get_inspired);
      
      initializeViews();
      defaultConfiguration();
      setEventForViews();
      setAnimationForViews();
   }

   @Override
   protected void onPause() 
   {
    
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      
      // Logs the event on every resume, including returns from the detail and tagging screens.
      FlurryAgent.setLogEnabled(true);
      FlurryAgent.setLogEvents(true);
      FlurryAgent.logEvent("Inspiration wall");
      
      // Set by another screen after an upload. This selects the My tab and page 2 and reloads that
      // wall. The dirty flag is cleared because this request already covers it.
      if(ApplicationVariables.IS_INPIRATION_UPLOAD_MODE)
      {
         changeGalleryView(button_my_inspiration); 
         view_animator_gallery.setDisplayedChild(2);
         loadInspirationWallListGallery();
         isMyGalleryDirty = false;
         
         new AsianPaintDialog(GetInspiredActivity.this, "Thank you! Your image is awaiting moderation and will appear on the \u2018Members\u2019 wall once approved.").show();
         
         // Cleared so that the thank-you dialog and the reload happen only once per upload.
         ApplicationVariables.IS_INPIRATION_UPLOAD_MODE = false;
      }
      else if(ApplicationVariables.IS_INPIRATION_REFRESH_MODE)
      {
         // Reloads only the wall whose tab is selected. The dirty flags of the other walls are
         // left unchanged.
         loadInspirationWallListGallery();
         
         ApplicationVariables.IS_IDEAS_REFRESH_MODE = false;
         ApplicationVariables.IS_INPIRATION_REFRESH_MODE = false;
      }
    
   }
   
   private void initializeViews()
   {
      // Each cast must match the view type in the layout, or a ClassCastException stops onCreate.
      button_ap_gallery = (Button) findViewById(R.id.button_ap_gallery);
      button_only_members = (Button) findViewById(R.id.button_only_members);
      button_my_inspiration = (Button) findViewById(R.id.button_my_inspiration);
      toggle_recent_mostliked = (ToggleButton) findViewById(R.id.toggle_recent_mostliked);
      button_filter = (Button) findViewById(R.id.button_filter);
      button_getinspired_camera = (Button) findViewById(R.id.button_getinspired_camera);
      button_getinspired_more = (Button) findViewById(R.id.button_getinspired_more);
      
      list_ap_gallery = (ListView) findViewById(R.id.list_ap_gallery);
      list_member_gallery = (ListView) findViewById(R.id.list_member_gallery);
      list_inspiration_gallery = (ListView) findViewById(R.id.list_inspiration_gallery);
      
      view_animator_gallery = (ViewAnimator) findViewById(R.id.view_animator_gallery);
      
      relative_camera_picker_container = (RelativeLayout) findViewById(R.id.relative_camera_picker_container);
      button_take_photo = (Button) findViewById(R.id.button_take_photo);
      button_from_gallery = (Button) findViewById(R.id.button_from_gallery);
      button_camera_cancel = (Button) findViewById(R.id.button_camera_cancel);
      
      scroll_filter_container = (ScrollView) findViewById(R.id.scroll_filter_container);
      text_filter_title = (TextView) findViewById(R.id.text_filter_title);
      text_filter_surface = (TextView) findViewById(R.id.text_filter_surface);
      text_filter_room_type = (TextView) findViewById(R.id.text_filter_room_type);
      text_filter_room_size = (TextView) findViewById(R.id.text_filter_room_size);
      text_filter_room_style = (TextView) findViewById(R.id.text_filter_room_style);
      text_filter_room_colors = (TextView) findViewById(R.id.text_filter_room_colors);
      
      image_like = (ImageView) findViewById(R.id.image_like);
      
      check_interior = (CheckBox) findViewById(R.id.check_interior);
      check_exterior = (CheckBox) findViewById(R.id.check_exterior);
      check_color_inspiration = (CheckBox) findViewById(R.id.check_color_inspiration);
      
      button_close = (Button) findViewById(R.id.button_close_filter);
      button_done = (Button) findViewById(R.id.button_done);
      button_cancel = (Button) findViewById(R.id.button_cancel);
      
      view_filter_sep1 = findViewById(R.id.view_filter_sep1);
      view_filter_sep2 = findViewById(R.id.view_filter_sep2);
      view_filter_sep3 = findViewById(R.id.view_filter_sep3);
      view_filter_sep4 = findViewById(R.id.view_filter_sep4);
      view_filter_sep5 = findViewById(R.id.view_filter_sep5);
      
      grid_room_type = (ExpandableHeightGridView) findViewById(R.id.grid_room_type);
      grid_room_size = (ExpandableHeightGridView) findViewById(R.id.grid_room_size);
      grid_room_style = (ExpandableHeightGridView) findViewById(R.id.grid_room_style);
      grid_room_colors = (ExpandableHeightGridView) findViewById(R.id.grid_room_colors);
   }
   
   private void defaultConfiguration()
   {
      // Applies the default font to the whole content view tree, including the filter panel and
      // picker overlay.
      FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
      
      // AP is selected before the first load, so the initial request targets the AP wall with
      // RECENT order. The filter panel starts hidden with Interior ticked.
      button_ap_gallery.setSelected(true);
      toggle_recent_mostliked.setChecked(true);
      scroll_filter_container.setVisibility(View.INVISIBLE);
      check_interior.setChecked(true);
      
      // Sends the first wall request. Its reply later creates mAPGalleryAdapter in bindAPGallery.
      loadInspirationWallListGallery();
   }
   
   private void setEventForViews()
   {
      // One activity handles every event. The checkboxes use click listeners, so the setChecked
      // calls made inside onClick do not fire onClick again.
      button_ap_gallery.setOnClickListener(this);
      button_only_members.setOnClickListener(this);
      button_my_inspiration.setOnClickListener(this);
      toggle_recent_mostliked.setOnCheckedChangeListener(this);
      button_getinspired_camera.setOnClickListener(this);
      button_getinspired_more.setOnClickListener(this);
      button_filter.setOnClickListener(this);
      
      // onItemClick has no case for these three lists, so row taps on them change nothing there.
      list_ap_gallery.setOnItemClickListener(this);
      list_member_gallery.setOnItemClickListener(this);
      list_inspiration_gallery.setOnItemClickListener(this);
      
      button_take_photo.setOnClickListener(this);
      button_from_gallery.setOnClickListener(this);
      button_camera_cancel.setOnClickListener(this);
      
      check_interior.setOnClickListener(this);
      check_exterior.setOnClickListener(this);
      check_color_inspiration.setOnClickListener(this);
      button_close.setOnClickListener(this);
      button_done.setOnClickListener(this);
      button_cancel.setOnClickListener(this);
      
      grid_room_type.setOnItemClickListener(this);
      grid_room_size.setOnItemClickListener(this);
      grid_room_style.setOnItemClickListener(this);
      grid_room_colors.setOnItemClickListener(this);
   }
   
   private void setAnimationForViews()
   {
      // The next page slides in from the left and the old page slides out to the right, each over
      // one second, whenever the displayed child changes.
      Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
      in.setDuration(1000L);
      Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
      out.setDuration(1000L);
      
      view_animator_gallery.setInAnimation(in);
      view_animator_gallery.setOutAnimation(out);;
   }
   
   /**
    * Takes the wall from the selected tab; if several were selected, the later checks would win.
    * With no tab selected, the wall type is "" and the id is 0, which matches no case in
    * onTaskComplete, so the reply would be dropped. Example: Members tab with the toggle off sends
    * InspWallType=Member and SortByParam=likes, and the reply arrives with id 1002.
    */
   private void loadInspirationWallListGallery()
   {
      String sortParam = "recent";
      String wallType = "";
      int async_item_id = 0;
      
      if(button_ap_gallery.isSelected())
      {
         wallType = "AP";
         async_item_id = ASYNC_INSPIRATION_Wall_LIST_AP_GALLERY;
      }
      if(button_only_members.isSelected())
      {
         wallType = "Member";
         async_item_id = ASYNC_INSPIRATION_Wall_LIST_MEMBER_GALLERY;
      }
      if(button_my_inspiration.isSelected())
      {
         wallType = "My";
         async_item_id = ASYNC_INSPIRATION_Wall_LIST_INSPIRATION_GALLERY;
      }
      
      if(mWallSortType == WallSortType.LIKES)
         sortParam = "likes";
      
      try 
      {
         // All five filter strings go with every wall request, so the server sees the same filter
         // that setSortAndFilter gives the adapters.
         List<NameValuePair> postData = new ArrayList<NameValuePair>();
         postData.add(new BasicNameValuePair("Section","InspirationWallItems"));
         postData.add(new BasicNameValuePair("ParamData","ShowInspirationItemsByAdmin"));
         postData.add(new BasicNameValuePair("InspWallType",wallType));
         postData.add(new BasicNameValuePair("SortByParam",sortParam));
         postData.add(new BasicNameValuePair("CurrentCount","0"));
         postData.add(new BasicNameValuePair("MainType_Id",mFilterMainType_Id));
         postData.add(new BasicNameValuePair("RoomType_Id",mFilterRoomType_Id));
         postData.add(new BasicNameValuePair("RoomSize_Id",mFilterRoomSize_Id));
         postData.add(new BasicNameValuePair("RoomStyle_Id",mFilterRoomStyle_Id));
         postData.add(new BasicNameValuePair("RoomColor_Id",mFilterRoomColor_Id));
         postData.add(new BasicNameValuePair("UserIdSharedWall","0"));
         postData.add(new BasicNameValuePair("UserId",ApplicationVariables.USER_ID + ""));
         
         // The activity is passed as listener with the request id, and the reply comes back
         // through onTaskComplete. Any exception while building or starting the task is only
         // printed, so the wall keeps its old rows.
         RESTServiceTask task = new RESTServiceTask(this,"https://www.services.example/webservices/handlersmobile/InspirationWallHandler.ashx",true,"",false,this,async_item_id);
         task.execute(postData);
         
      } 
      catch(Exception e) 
      {
         e.printStackTrace();
      } 
   }
   
   /**
    * Asks for the nested filter lists. bindFilterGrids expects the reply to be an array of four
    * objects (interior, exterior, colour inspiration, all).
    */
   private void loadInpirationFilter()
   {
      try 
      {
         List<NameValuePair> postData = new ArrayList<NameValuePair>();
         postData.add(new BasicNameValuePair("Section","InspirationFilterNested"));
         
         
         RESTServiceTask task = new RESTServiceTask(this,"https://www.services.example/webservices/handlersmobile/InspirationWallHandler.ashx",true,"",false,this,ASYNC_INSPIRATION_FILTER_LIST);
         task.execute(postData);
         
      } 
      catch(Exception e) 
      {
         e.printStackTrace();
      } 
   }
   
   /**
    * On the first reply this creates the adapter and then calls setSortAndFilter, because earlier
    * sort or filter changes skipped the adapter while it was null. Later replies only swap the
    * data through putData.
    */
   private void bindAPGallery()
   {
      if(mAPGalleryAdapter == null)
      {
         mAPGalleryAdapter = new InspiredGalleryAdapter(this,mAPGalleryData,this,InspiredGalleryAdapter.GALLERY_TYPE.AP);
         list_ap_gallery.setAdapter(mAPGalleryAdapter);
         setSortAndFilter();
      }
      else
      {
         mAPGalleryAdapter.putData(mAPGalleryData);
      }

   }
   
   /**
    * Same lazy creation as bindAPGallery, for the Member wall list.
    */
   private void bindMembersGallery()
   {
      if(mMembersGalleryAdapter == null)
      {
         mMembersGalleryAdapter = new InspiredGalleryAdapter(this,mMembersGalleryData,this,InspiredGalleryAdapter.GALLERY_TYPE.MEMBERS);
         list_member_gallery.setAdapter(mMembersGalleryAdapter);
         setSortAndFilter();
      }
      else
      {
         mMembersGalleryAdapter.putData(mMembersGalleryData);
      }

   }
   
   /**
    * Same lazy creation as bindAPGallery, for the My wall list.
    */
   private void bindInspirationGallery()
   {
      if(mMyInspirationGalleryAdapter == null)
      {
         mMyInspirationGalleryAdapter = new InspiredGalleryAdapter(this,mMyInspirationGalleryData,this,InspiredGalleryAdapter.GALLERY_TYPE.MY);
         list_inspiration_gallery.setAdapter(mMyInspirationGalleryAdapter);
         setSortAndFilter();
      }
      else
      {
         mMyInspirationGalleryAdapter.putData(mMyInspirationGalleryData);
      }

   }
   
   /**
    * Does nothing until the filter reply has been parsed, so ticking a checkbox before the reply
    * arrives leaves the grids as they are.
    */
   private void bindFilterGrids()
   {
      if(mFilterList != null)
      {
         

        
         JSONArray arrayRoomTypeInterior;
         JSONArray arrayRoomSizeInterior;
         JSONArray arrayRoomStyleInterior;
         JSONArray arrayRoomColorsInterior;
         
         JSONArray arrayRoomTypeExterior;
         JSONArray arrayRoomSizeExterior;
         JSONArray arrayRoomStyleExterior;
         JSONArray arrayRoomColorsExterior;
         
         JSONArray arrayRoomTypeAll;
         JSONArray arrayRoomSizeAll;
         JSONArray arrayRoomStyleAll;
         JSONArray arrayRoomColorsAll;
         
         JSONArray arrayRoomTypeColourInspiration;
         JSONArray arrayRoomSizeColourInspiration;
         JSONArray arrayRoomStyleColourInspiration;
         JSONArray arrayRoomColorsColourInspiration;
         
         
         try
         {
            // Fixed positions: 0 interior, 1 exterior, 2 colour inspiration, 3 all. A shorter
            // array or a missing key throws JSONException.
            JSONObject interiorObject = mFilterList.getJSONObject(0);
            JSONObject exteriorObject = mFilterList.getJSONObject(1);
            JSONObject colourInspirationObject = mFilterList.getJSONObject(2);
            JSONObject allObject = mFilterList.getJSONObject(3);
            
            arrayRoomTypeInterior = interiorObject.getJSONArray("objSubList_RoomType");
            arrayRoomSizeInterior = interiorObject.getJSONArray("objSubList_RoomSize");
            arrayRoomStyleInterior = interiorObject.getJSONArray("objSubList_RoomStyle");
            arrayRoomColorsInterior = interiorObject.getJSONArray("objSubList_RoomColors");
            
            
            arrayRoomTypeExterior = exteriorObject.getJSONArray("objSubList_RoomType");
            arrayRoomSizeExterior = exteriorObject.getJSONArray("objSubList_RoomSize");
            arrayRoomStyleExterior = exteriorObject.getJSONArray("objSubList_RoomStyle");
            arrayRoomColorsExterior = exteriorObject.getJSONArray("objSubList_RoomColors");
            
            arrayRoomTypeAll = allObject.getJSONArray("objSubList_RoomType");
            arrayRoomSizeAll = allObject.getJSONArray("objSubList_RoomSize");
            arrayRoomStyleAll = allObject.getJSONArray("objSubList_RoomStyle");
            arrayRoomColorsAll = allObject.getJSONArray("objSubList_RoomColors");
            
            arrayRoomTypeColourInspiration = colourInspirationObject.getJSONArray("objSubList_RoomType");
            arrayRoomSizeColourInspiration = colourInspirationObject.getJSONArray("objSubList_RoomSize");
            arrayRoomStyleColourInspiration = colourInspirationObject.getJSONArray("objSubList_RoomStyle");
            arrayRoomColorsColourInspiration = colourInspirationObject.getJSONArray("objSubList_RoomColors");
            
            
            // Interior alone uses interior lists, exterior alone uses exterior lists, and both
            // together use the "all" lists at index 3.
            if(check_interior.isChecked() && !check_exterior.isChecked())
            {             
               bindFilterGridsIndividual(
                     arrayRoomTypeInterior,
                     arrayRoomSizeInterior,
                     arrayRoomStyleInterior,
                     arrayRoomColorsInterior);
            }
            else if(check_exterior.isChecked() && !check_interior.isChecked())
            {             
               bindFilterGridsIndividual(
                     arrayRoomTypeExterior,
                     arrayRoomSizeExterior,
                     arrayRoomStyleExterior,
                     arrayRoomColorsExterior);
            }
            else if(check_exterior.isChecked() && check_interior.isChecked())
            {
               bindFilterGridsIndividual(
                     arrayRoomTypeAll,
                     arrayRoomSizeAll,
                     arrayRoomStyleAll,
                     arrayRoomColorsAll);
            }
            else if(check_color_inspiration.isChecked())
            {
               // Reached when neither interior nor exterior is ticked. The checkbox handlers
               // untick both whenever colour inspiration is ticked.
               bindFilterGridsIndividual(
                     arrayRoomTypeColourInspiration,
                     arrayRoomSizeColourInspiration,
                     arrayRoomStyleColourInspiration,
                     arrayRoomColorsColourInspiration);
            }
            else if(!check_exterior.isChecked() && !check_interior.isChecked() && !check_color_inspiration.isChecked())
            {
               // Nothing ticked hides all four sections. The adapters keep their old items, so
               // ticking again only refills them.
               view_filter_sep2.setVisibility(View.GONE);
               text_filter_room_type.setVisibility(View.GONE);
               grid_room_type.setVisibility(View.GONE);
               
               view_filter_sep3.setVisibility(View.GONE);
               text_filter_room_size.setVisibility(View.GONE);
               grid_room_size.setVisibility(View.GONE);
               
               view_filter_sep4.setVisibility(View.GONE);
               text_filter_room_style.setVisibility(View.GONE);
               grid_room_style.setVisibility(View.GONE);
               
               view_filter_sep5.setVisibility(View.GONE);
               text_filter_room_colors.setVisibility(View.GONE);
               grid_room_colors.setVisibility(View.GONE);
      
            }
            
         }
         catch (JSONException e) 
         {
            // A malformed reply leaves every grid and section in its previous state.
            e.printStackTrace();
         }
           
      }
   }
   
   /**
    * Handles the four sections the same way: an empty array hides the separator, title and grid,
    * and otherwise shows them and fills the grid. Because the Done handler skips hidden grids, a
    * section with no items also adds no ids to the filter.
    */
   private void bindFilterGridsIndividual(JSONArray arrayRoomType,
         JSONArray arrayRoomSize,
         JSONArray arrayRoomStyle,
         JSONArray arrayRoomColors)
   {
      
      if(arrayRoomType.length() < 1)
      {
         view_filter_sep2.setVisibility(View.GONE);
         text_filter_room_type.setVisibility(View.GONE);
         grid_room_type.setVisibility(View.GONE);
      }
      else
      {
         view_filter_sep2.setVisibility(View.VISIBLE);
         text_filter_room_type.setVisibility(View.VISIBLE);
         grid_room_type.setVisibility(View.VISIBLE);
         
         // The adapter is reused after the first fill, so switching between interior and exterior
         // only replaces its items.
         if(mGridRoomTypeAdapter == null)
         {
            mGridRoomTypeAdapter = new GridViewCheckBoxAdapter(this,arrayRoomType);
            grid_room_type.setAdapter(mGridRoomTypeAdapter);
         }
         else
         {
            mGridRoomTypeAdapter.putData(arrayRoomType);
         }
      }
      
      if(arrayRoomSize.length() < 1)
      {
         view_filter_sep3.setVisibility(View.GONE);
         text_filter_room_size.setVisibility(View.GONE);
         grid_room_size.setVisibility(View.GONE);
      }
      else
      {
         view_filter_sep3.setVisibility(View.VISIBLE);
         text_filter_room_size.setVisibility(View.VISIBLE);
         grid_room_size.setVisibility(View.VISIBLE);
         
         if(mGridRoomSizeAdapter == null)
         {
            mGridRoomSizeAdapter = new GridViewCheckBoxAdapter(this,arrayRoomSize);
            grid_room_size.setAdapter(mGridRoomSizeAdapter);
         }
         else
         {
            mGridRoomSizeAdapter.putData(arrayRoomSize);
         }
      }
      
      if(arrayRoomStyle.length() < 1)
      {
         view_filter_sep4.setVisibility(View.GONE);
         text_filter_room_style.setVisibility(View.GONE);
         grid_room_style.setVisibility(View.GONE);
      }
      else
      {
         view_filter_sep4.setVisibility(View.VISIBLE);
         text_filter_room_style.setVisibility(View.VISIBLE);
         grid_room_style.setVisibility(View.VISIBLE);
         
         if(mGridRoomStyleAdapter == null)
         {
            mGridRoomStyleAdapter = new GridViewCheckBoxAdapter(this,arrayRoomStyle);
            grid_room_style.setAdapter(mGridRoomStyleAdapter);
         }
         else
         {
            mGridRoomStyleAdapter.putData(arrayRoomStyle);
         }
      }
      
      if(arrayRoomColors.length() < 1)
      {
         view_filter_sep5.setVisibility(View.GONE);
         text_filter_room_colors.setVisibility(View.GONE);
         grid_room_colors.setVisibility(View.GONE);
      }
      else
      {
         view_filter_sep5.setVisibility(View.VISIBLE);
         text_filter_room_colors.setVisibility(View.VISIBLE);
         grid_room_colors.setVisibility(View.VISIBLE);
         
         if(mGridRoomColorsAdapter == null)
         {
            mGridRoomColorsAdapter = new GridViewCheckBoxAdapter(this,arrayRoomColors);
            grid_room_colors.setAdapter(mGridRoomColorsAdapter);
         }
         else
         {
            mGridRoomColorsAdapter.putData(arrayRoomColors);
         }
      }
   }
   
   /**
    * Clears all three tabs before selecting the tapped one, so only one wall is marked as current
    * for later requests.
    */
   private void changeGalleryView(View v)
   {
      button_ap_gallery.setSelected(false);
      button_only_members.setSelected(false);
      button_my_inspiration.setSelected(false);
      
      v.setSelected(true);
   }

   @Override
   public void onClick(View v)
   {   
      switch (v.getId()) 
      {
      case R.id.button_done:
         // At least one main type must be ticked. Otherwise the panel stays open and no request is
         // sent.
         if(!check_interior.isChecked() && !check_exterior.isChecked() && !check_color_inspiration.isChecked())
         {
            new AsianPaintDialog(this,"Please select Interior, Exterior or Colour Inspiration\t.").show();
         }
         else
         {
            // Interior with exterior gives "1,2". Colour inspiration is only checked last because
            // ticking it unticks the other two.
            if(check_interior.isChecked() && check_exterior.isChecked())
               mFilterMainType_Id = "1,2";
            else if(check_interior.isChecked())
               mFilterMainType_Id = "1";
            else if(check_exterior.isChecked())
               mFilterMainType_Id = "2";
            else if(check_color_inspiration.isChecked())
               mFilterMainType_Id = "3";
            
            // Hidden grids give "", so ticks left in a section that was hidden do not narrow the
            // results.
            mFilterRoomType_Id = grid_room_type.getVisibility() == View.VISIBLE ? getCheckedItemValues(grid_room_type) : "";
            
            mFilterRoomSize_Id = grid_room_size.getVisibility() == View.VISIBLE ? getCheckedItemValues(grid_room_size) : "";
            
            mFilterRoomStyle_Id = grid_room_style.getVisibility() == View.VISIBLE ? getCheckedItemValues(grid_room_style) : "";
            
            mFilterRoomColor_Id = grid_room_colors.getVisibility() == View.VISIBLE ? getCheckedItemValues(grid_room_colors) : "";
            
            // Reloads the visible wall now and marks the other two dirty, so their tabs fetch
            // again with the new filter. setSortAndFilter pushes the filter to every existing
            // adapter.
            loadInspirationWallListGallery();
            isAPGalleryDirty = !button_ap_gallery.isSelected();
            isMembersGalleryDirty = !button_only_members.isSelected();
            isMyGalleryDirty = !button_my_inspiration.isSelected();
            setSortAndFilter();
            scroll_filter_container.setVisibility(View.INVISIBLE);
         }
         
         break;
      case R.id.button_cancel:
         scroll_filter_container.setVisibility(View.INVISIBLE);
         break;
      case R.id.button_filter:
         // Opens the panel at its top. The filter lists are fetched only while mFilterList is
         // null, so a failed fetch is retried on the next open.
         scroll_filter_container.setVisibility(View.VISIBLE);
         scroll_filter_container.scrollTo(0, 0);
         
         if(mFilterList == null)
            loadInpirationFilter();
         break;
      // Shows page 0 and reloads only if the wall was never loaded or a sort or filter change
      // marked it dirty. The flag is then cleared.
      case R.id.button_ap_gallery:
         changeGalleryView(v);
         view_animator_gallery.setDisplayedChild(0);
         
         if(mAPGalleryData == null || isAPGalleryDirty)
         {
            loadInspirationWallListGallery();
         }
         
         isAPGalleryDirty = false;
         
         break;
      case R.id.button_only_members:
         // Same pattern for the Member wall on page 1.
         changeGalleryView(v);
         view_animator_gallery.setDisplayedChild(1);
         
         if(mMembersGalleryData == null || isMembersGalleryDirty)
         {
            loadInspirationWallListGallery();
         }
         isMembersGalleryDirty = false;
         
         break;
      case R.id.button_my_inspiration:
         // Same pattern for the My wall on page 2.
         changeGalleryView(v);
         view_animator_gallery.setDisplayedChild(2);
         if(mMyInspirationGalleryData == null || isMyGalleryDirty)
         {
            loadInspirationWallListGallery();
         }
         
         isMyGalleryDirty = false;
         
         break;
      case R.id.button_getinspired_camera:
         relative_camera_picker_container.setVisibility(View.VISIBLE);
         break;
      case R.id.button_getinspired_more:
         menuClicked();
         break;
      case R.id.button_take_photo:
         // The photo target is a new timestamped file under the external storage folder
         // MyColourProject. Its Uri is kept in mCameraFileUri and saved with the instance state,
         // because the result may reach a recreated activity.
         mCameraFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/MyColourProject", "Inspiration_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
         Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
         i.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);    
         startActivityForResult(i, ACTICITY_CAMERA_REQUEST);
       
         relative_camera_picker_container.setVisibility(View.INVISIBLE);
         break;
      case R.id.button_from_gallery:
         
         // Any image type can be picked. onActivityResult turns the returned content Uri into a
         // file path.
         Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
         photoPickerIntent.setType("image/*");
         startActivityForResult(photoPickerIntent, ACTIVITY_REQUEST_LOAD_IMAGE);
         
         relative_camera_picker_container.setVisibility(View.INVISIBLE);
         break;
      case R.id.button_camera_cancel:
         relative_camera_picker_container.setVisibility(View.INVISIBLE);
         break;
      case R.id.button_close_filter:
         scroll_filter_container.setVisibility(View.INVISIBLE);
         break;
      case R.id.check_interior:
         
         // Interior and exterior may be combined, but colour inspiration excludes them both. The
         // grids are rebuilt for the new combination.
         check_color_inspiration.setChecked(false);
         bindFilterGrids();
         break;
      case R.id.check_exterior:
         check_color_inspiration.setChecked(false);
         bindFilterGrids();
         break;
      case R.id.check_color_inspiration:
         // Unticks both surface types before rebuilding, so bindFilterGrids takes the colour
         // inspiration branch.
         check_interior.setChecked(false);
         check_exterior.setChecked(false);
         bindFilterGrids();
         break;
      }
   }
   
   /**
    * Applies one sort type and the five filter strings to every adapter that already exists. A
    * null adapter is skipped and receives the settings when its bind method creates it.
    */
   private void setSortAndFilter()
   {
      InspiredGalleryAdapter.ADAPTER_WALL_SORT_TYPE adapterSortType = InspiredGalleryAdapter.ADAPTER_WALL_SORT_TYPE.RECENT;
      
      if(mWallSortType == WallSortType.LIKES)
         adapterSortType = InspiredGalleryAdapter.ADAPTER_WALL_SORT_TYPE.LIKES;
         
      if(mAPGalleryAdapter != null)
         mAPGalleryAdapter.setSortModeAndFilter(adapterSortType,mFilterMainType_Id,mFilterRoomType_Id,mFilterRoomSize_Id,mFilterRoomStyle_Id,mFilterRoomColor_Id);
      
      if(mMembersGalleryAdapter != null)
         mMembersGalleryAdapter.setSortModeAndFilter(adapterSortType,mFilterMainType_Id,mFilterRoomType_Id,mFilterRoomSize_Id,mFilterRoomStyle_Id,mFilterRoomColor_Id);
      
      if(mMyInspirationGalleryAdapter != null)
         mMyInspirationGalleryAdapter.setSortModeAndFilter(adapterSortType,mFilterMainType_Id,mFilterRoomType_Id,mFilterRoomSize_Id,mFilterRoomStyle_Id,mFilterRoomColor_Id);
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
   {
      switch (buttonView.getId()) 
      {
      case R.id.toggle_recent_mostliked:
         // Requests the visible wall with the new order and marks the hidden walls dirty, like the
         // Done handler does for filters.
         if(isChecked)
            mWallSortType = WallSortType.RECENT;
         else
            mWallSortType = WallSortType.LIKES;
         
         loadInspirationWallListGallery();
         isAPGalleryDirty = !button_ap_gallery.isSelected();
         isMembersGalleryDirty = !button_only_members.isSelected();
         isMyGalleryDirty = !button_my_inspiration.isSelected();
         setSortAndFilter();
         break;
         
         
      case R.id.check_interior:
         bindFilterGrids();
         break;
      case R.id.check_exterior:
         bindFilterGrids();
         break;
      case R.id.check_color_inspiration:
         bindFilterGrids();
         break;
      }
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
   {
     
      // In the four filter grids, a tap on a cell flips the checkbox view at that position, so the
      // whole cell acts as the checkbox.
      switch (parent.getId()) 
      {
      case R.id.grid_room_type:
      case R.id.grid_room_size:
      case R.id.grid_room_style:
      case R.id.grid_room_colors:
         final GridView grid = (GridView) parent;
         final CheckBox item = (CheckBox) grid.getChildAt(position);
         
         item.setChecked(!item.isChecked());
         break;
      }
      
   }

   @Override
   public void onTaskComplete(String result, int requestCode) 
   {
      // Dispatches each reply by the id given to its RESTServiceTask. An id with no case is
      // ignored.
      switch(requestCode)
      {
         case ASYNC_INSPIRATION_Wall_LIST_AP_GALLERY:
            try
            {
               // If parsing fails, the assignment never happens, so the field keeps the previous
               // array and the list is unchanged.
               mAPGalleryData = new JSONArray(result);
               // An empty reply still binds, so stale rows are replaced by an empty list. The
               // break then leaves the switch and skips setSelection.
               if(mAPGalleryData.length() == 0)
               {
                  new AsianPaintDialog(this,"No Records found").show();
                  bindAPGallery();
                  break;
               }
               bindAPGallery();
               list_ap_gallery.setSelection(0);
            }
            catch(JSONException e)
            {
               e.printStackTrace();
            }
            break;
            
         case ASYNC_INSPIRATION_Wall_LIST_MEMBER_GALLERY:
            try
            {
               // Same handling as the AP case, for the Member wall.
               mMembersGalleryData = new JSONArray(result);
               if(mMembersGalleryData.length() == 0)
               {
                  new AsianPaintDialog(GetInspiredActivity.this,"No Records found").show();
                  bindMembersGallery();
                  break;
               }
               bindMembersGallery();
               list_member_gallery.setSelection(0);
            }
            catch(JSONException e)
            {
               e.printStackTrace();
            }
            break;
         case ASYNC_INSPIRATION_Wall_LIST_INSPIRATION_GALLERY:
            try
            {
               mMyInspirationGalleryData = new JSONArray(result);
               // Unlike the other walls, there is no early break, so setSelection(0) also runs on
               // an empty list.
               if(mMyInspirationGalleryData.length() == 0)
               {
                  new AsianPaintDialog(GetInspiredActivity.this,"No Records found").show();
               }
               bindInspirationGallery();
               list_inspiration_gallery.setSelection(0);
            }
            catch(JSONException e)
            {
               e.printStackTrace();
            }
            break;
         case ASYNC_INSPIRATION_FILTER_LIST:
            try
            {
               // Builds the grids at once for the current checkbox state. Later checkbox taps
               // rebuild them from this stored array.
               mFilterList = new JSONArray(result);
               bindFilterGrids();
            }
            catch(JSONException e)
            {
               e.printStackTrace();
            }
            break;
         case ASYNC_INSPIRATION_Wall_ITEM_LIKE:
            try
            {
               // A reply that is not JSON or has no first element throws, and the exception is
               // caught with no message to the user.
               JSONArray array = new JSONArray(result);
               JSONObject likeResponse =  array.getJSONObject(0);
               if(likeResponse != null)
               {
                  Toast.makeText(this, "Thank you for liking the wall item.", Toast.LENGTH_SHORT).show();
               }
            }
            catch(JSONException e)
            {
               e.printStackTrace();
            }
            break;
      }
      
   }
   
   /**
    * Joins the tag values of the checked cells with commas. Example: cells tagged 3 and 7 checked
    * give "3,7," and then "3,7". With nothing checked the result stays "", and a null grid also
    * returns "".
    */
   public String getCheckedItemValues(GridView gv) 
   {
      String values = "";

      if(gv != null) 
      {
         final int count = gv.getCount();

         for(int i = 0; i < count; i++) 
         {
            final CheckBox item = (CheckBox) gv.getChildAt(i);
            if(item.isChecked()) 
            {
               values = values + item.getTag(R.id.TAG_CHECKBOX_ID) + ",";
            }
         }

         // Drops the trailing comma. A single id such as "5," has length 2 and becomes "5".
         if(values.length() > 1) 
         {
            values = values.substring(0, values.length() - 1);
         }
         
         // "&" in attribute values is sent as "@"
         values = values.replace("&", "@");

         return values;
      }

      return values;
   }

   /**
    * Sends the like for the item id supplied by the adapter. The reply is handled in the
    * ASYNC_INSPIRATION_Wall_ITEM_LIKE case, which only shows a toast and does not reload the wall.
    */
   @Override
   public void onGalleryItemLikeClicked(int position,int itemID) 
   {
      try 
      {
         List<NameValuePair> postData = new ArrayList<NameValuePair>();
         postData.add(new BasicNameValuePair("Section","UpdateLikesForInspirationWallItem"));
         postData.add(new BasicNameValuePair("UserId",ApplicationVariables.USER_ID + ""));
         postData.add(new BasicNameValuePair("InspirationItemId",itemID + ""));
         
         RESTServiceTask task = new RESTServiceTask(this,"https://www.services.example/webservices/handlersmobile/InspirationWallHandler.ashx",true,"",false,this,ASYNC_INSPIRATION_Wall_ITEM_LIKE);
         task.execute(postData);
         
      } 
      catch(Exception e) 
      {
         e.printStackTrace();
      } 
      
   }

   @Override
   public void onGalleryItemCommentClicked(int position,int itemID) 
   {
      // Uses the adapter of the selected tab, falling back to the AP adapter. The position must
      // index that adapter's data.
      InspiredGalleryAdapter adapter = mAPGalleryAdapter;
      
      if(button_ap_gallery.isSelected())
         adapter = mAPGalleryAdapter;
      if(button_only_members.isSelected())
         adapter = mMembersGalleryAdapter;
      if(button_my_inspiration.isSelected())
         adapter = mMyInspirationGalleryAdapter;
         
      Intent intentInspirationItem = new Intent(this,GetInspiredDetailActivity.class);
      // The detail screen receives the item as a JSON string, with its id and flags passed as
      // strings.
      intentInspirationItem.putExtra("EXTRA_DETAIL_ITEM", ((JSONObject) adapter.getItem(position)).toString());
      intentInspirationItem.putExtra("EXTRA_INSPIRATION_ID", itemID + "");
      intentInspirationItem.putExtra("EXTRA_IS_COMMENT_MODE", "true");
      intentInspirationItem.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "true");
      startActivity(intentInspirationItem);
      
   }

   @Override
   public void onGalleryItemClick(InspiredGalleryAdapter.GALLERY_TYPE galleryType,View view,int position, long id) 
   {
      // Each gallery type reads from its own adapter, so the position is taken relative to that
      // wall's list.
      if(galleryType == InspiredGalleryAdapter.GALLERY_TYPE.AP)
      {
         final Intent intentAPDetail = new Intent(this,GetInspiredDetailActivity.class);
         intentAPDetail.putExtra("EXTRA_DETAIL_ITEM", ((JSONObject) mAPGalleryAdapter.getItem(position)).toString());
         intentAPDetail.putExtra("EXTRA_INSPIRATION_ID", mAPGalleryAdapter.getItemId(position) + "");
         intentAPDetail.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "true");
         startActivity(intentAPDetail);
      }
      else if(galleryType == InspiredGalleryAdapter.GALLERY_TYPE.MEMBERS)
      {
         final Intent intentMemberDetail = new Intent(this,GetInspiredDetailActivity.class);
         intentMemberDetail.putExtra("EXTRA_DETAIL_ITEM", ((JSONObject) mMembersGalleryAdapter.getItem(position)).toString());
         intentMemberDetail.putExtra("EXTRA_INSPIRATION_ID", mMembersGalleryAdapter.getItemId(position) + "");
         intentMemberDetail.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "true");
         startActivity(intentMemberDetail);
      }
      else if(galleryType == InspiredGalleryAdapter.GALLERY_TYPE.MY)
      {
         final Intent intentInspirationDetail = new Intent(this,GetInspiredDetailActivity.class);
         intentInspirationDetail.putExtra("EXTRA_DETAIL_ITEM", ((JSONObject) mMyInspirationGalleryAdapter.getItem(position)).toString());
         intentInspirationDetail.putExtra("EXTRA_INSPIRATION_ID", mMyInspirationGalleryAdapter.getItemId(position) + "");
         intentInspirationDetail.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "true");
         startActivity(intentInspirationDetail);
      }
   }
   
   /**
    * Target file of the pending camera capture. It is saved and restored across recreation and
    * read again in onCameraActivityResult and SaveImageTask.
    */
   Uri mCameraFileUri;


   /**
    * Builds a "BRAND/PRODUCT/DEVICE" string from Build and looks for an exact match in the list
    * below.
    */
   public boolean hasImageCaptureBug() {

      // list of known devices that have the bug
      ArrayList<String> devices = new ArrayList<String>();
      devices.add("android-devphone1/dream_devphone/dream");
      devices.add("generic/sdk/generic");
      devices.add("vodafone/vfpioneer/sapphire");
      devices.add("tmobile/kila/dream");
      devices.add("verizon/voles/sholes");
      devices.add("google_ion/google_ion/sapphire");

      return devices.contains(Build.BRAND + "/" + Build.PRODUCT + "/"
            + Build.DEVICE);

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) 
   {
     
      
      // Results other than RESULT_OK are ignored, so a cancelled capture or pick leaves the screen
      // as it is.
      if(requestCode == ACTICITY_CAMERA_REQUEST && resultCode == RESULT_OK) 
      {
         (new SaveImageTask()).execute();
      }
      else if(requestCode == ACTIVITY_REQUEST_LOAD_IMAGE && resultCode == RESULT_OK)
      {
         // Reads the file path column for the picked image. It returns without a message when
         // there is no cursor, no row, no such column or a null path.
         Uri selectedImage = data.getData();
         String[] filePathColumn = { MediaStore.Images.Media.DATA };

         // Get the cursor
         Cursor cursor = getContentResolver().query(selectedImage,
                 filePathColumn, null, null, null);
         if(cursor == null)
            return;
         String picturePath = null;
         // Move to first row
         if(cursor.moveToFirst())
         {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if(columnIndex >= 0)
               picturePath = cursor.getString(columnIndex);
         }
         cursor.close();
         if(picturePath == null)
            return;
         
         final Intent intentExplore = new Intent(this,InspirationExploreTagActivity.class);
         intentExplore.putExtra("EXTRA_IMAGE_PATH", picturePath);
         startActivity(intentExplore);
         
      }
   }

   /**
    * Runs the rotate and re-save step off the main thread behind a progress dialog, then opens
    * InspirationExploreTagActivity with the photo path.
    */
   class SaveImageTask extends AsyncTask<Void, Void, Void>implements DialogInterface.OnCancelListener
   {
      
      private Dialog mProgressDialog;
      @Override
      protected void onPreExecute() 
      {
         // Shows the progress dialog with this task as its cancel listener. Because onCancel is
         // empty, cancelling the dialog does not stop the save.
         mProgressDialog = ProgressHUD.show(GetInspiredActivity.this, "", true, true,this,true);
      }
      @Override
      protected Void doInBackground(Void... params) 
      {
         
         // Decoding, rotating and re-compressing the photo run here, off the main thread.
         GetInspiredActivity.this.onCameraActivityResult();
         
         return null;
      }

      @Override
      protected void onPostExecute(Void result) 
      {
       
         // Dismisses only a dialog that is still showing and attached to a window. Any failure is
         // caught, so the next screen still opens.
         if(mProgressDialog != null && mProgressDialog.isShowing() && mProgressDialog.getWindow() != null)
         {
            try
            {
               mProgressDialog.dismiss();
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }
         
        // Opens InspirationExploreTagActivity with the path even if the re-save failed or was
        // skipped, in which case the file holds the camera's original output.
        final Intent intentExplore = new Intent(GetInspiredActivity.this,InspirationExploreTagActivity.class);
        intentExplore.putExtra("EXTRA_IMAGE_PATH", mCameraFileUri.getPath());
        startActivity(intentExplore);
      }
      @Override
      public void onCancel(DialogInterface dialog) {
         
      }
   }
   
   /**
    * Rewrites the captured photo so its pixels are upright. It reads the EXIF orientation, decodes
    * a reduced bitmap, rotates it and compresses it back over the same file. It runs on
    * SaveImageTask's background thread.
    */
   public void onCameraActivityResult()
   {
      int rotate = 0;
      try 
      {
         // Tells content observers that the file at this Uri has changed.
         getContentResolver().notifyChange(mCameraFileUri, null);
         File imageFile = new File(mCameraFileUri.getPath());

         ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
         int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
         ExifInterface.ORIENTATION_NORMAL);

         // Only the three rotation tags change the angle. Normal, flipped or unreadable values
         // leave 0, and a failed EXIF read also leaves 0.
         switch (orientation) {
         case ExifInterface.ORIENTATION_ROTATE_270:
            rotate = 270;
            break;
         case ExifInterface.ORIENTATION_ROTATE_180:
            rotate = 180;
            break;
         case ExifInterface.ORIENTATION_ROTATE_90:
            rotate = 90;
            break;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }

      // Asks BitmapUtil for a sampled decode with 589 and 476 as the size arguments. If the decode
      // fails, the method returns and the file is left as the camera wrote it.
      Bitmap bmp = BitmapUtil.decodeSampledBitmapFromURI(mCameraFileUri.getPath(),589,476);
      if(bmp == null)
         return;
      
      Matrix matrix = new Matrix();
      // Bakes the rotation into the pixels. For example, a ROTATE_90 photo decoded as 800 by 600
      // becomes 600 by 800.
      matrix.postRotate(rotate);
      bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix,
      true);

      try 
      {
         // Overwrites the captured file as JPEG at quality 85, so the path later passed on points
         // to the upright copy. Write failures are only printed.
         FileOutputStream fOut = new FileOutputStream(mCameraFileUri.getPath());
         bmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
         fOut.flush();
         fOut.close();
      } 
      catch (FileNotFoundException e1) 
      {
         e1.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Cancellation reported to the activity itself changes nothing.
    */
   @Override
   public void onCancel(DialogInterface dialog) {
      
   }
   
   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      
      // Keeps the pending capture target across recreation, since onActivityResult and
      // SaveImageTask read mCameraFileUri.
      outState.putParcelable("CameraFileUri", mCameraFileUri);
   }
   
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
      super.onRestoreInstanceState(savedInstanceState);
      
      // Restores the capture target before the camera result is delivered to the recreated
      // activity.
      mCameraFileUri = savedInstanceState.getParcelable("CameraFileUri");
   }

  
}
