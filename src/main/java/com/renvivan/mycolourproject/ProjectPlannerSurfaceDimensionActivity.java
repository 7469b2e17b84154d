/*
 * Screen for entering the dimensions of a painting project and turning them into cost estimates
 * before a timeline is requested. A project arrives as JSON in the launching intent. In interior
 * mode the user builds a list of rooms, capped at five by the add path, each with a name, surface
 * condition, start date, paint type, product and carpet area, and can tap a room button to edit or
 * delete that room. Exterior mode edits one record of wall, door, window and empty-space sizes
 * with a wall-paint and a wood-paint product. Each room gets material, labour and total cost
 * ranges from the product rates, and Continue posts the project to a web service whose reply opens
 * the timelines screen. Form fields, the mode flags and the shared product radio-button list tie
 * the handlers together.
 */
package com.renvivan.mycolourproject;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.data.Products;
import com.renvivan.mycolourproject.model.PPProduct;
import com.renvivan.mycolourproject.model.PPProject;
import com.renvivan.mycolourproject.model.PPRoom;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.MyDatePickerDialog;
import com.fr.view.widget.RadioButtonWithTableLayout;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles every button and both date fields through onClick, receives the date picker
 * result, gets the web-service reply through onTaskComplete and reacts to the four
 * surface-condition radios through onCheckedChanged. The condition radios carry both a click and a
 * checked-change listener, but only the checked-change one does any work.
 */
public class ProjectPlannerSurfaceDimensionActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, AsyncTaskListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code handed to the REST task and matched in onTaskComplete, so the reply is routed
     * to the timelines hand-off.
     */
    private static final int ASYNC_FETCH_ROOMS_PROCESS_LIST = 1001;
    /**
     * Intent extra key under which onCreate expects the project as a JSON string.
     */
    public static String EXTRA_PROJECT_PLANNER_JSON = "EXTRA_PROJECT_PLANNER_JSON";

    /**
     * ADD shows the add-room button and keeps Continue enabled; EDIT shows save, cancel and delete
     * and disables Continue until the edit ends.
     */
    enum RoomMode {ADD, EDIT}

    RoomMode mRoomMode = RoomMode.ADD;

    /**
     * Points at an element of mProject.RoomList, not a copy, so the save handler updates the
     * listed room in place without reinserting it.
     */
    PPRoom mSelectedRoom = null;
    PPProject mProject;
    /**
     * Position of the room last picked from the room buttons; delete removes this index and the
     * EDIT title shows it plus one. Switching to ADD resets it to 0.
     */
    int mRoomIndex = 0;

    TextView text_project_name, text_room_name, text_start_date, text_project_name_exterior, text_start_date_exterior, text_room_details;
    EditText edit_room_name, edit_total_area, edit_wall_length_exterior, edit_wall_breadth_exterior, edit_wall_height_exterior, edit_door_length_exterior, edit_door_width_exterior, edit_window_length_exterior, edit_window_width_exterior, edit_empty_length_exterior, edit_empty_width_exterior;
    RelativeLayout relative_start_date, relative_start_date_exterior, relative_room_list_container;
    LinearLayout linear_room_container, linear_exterior, linear_interior;
    RadioButtonWithTableLayout radio_group_paint_type;
    RadioButton radio_texture, radio_plain, radio_wall_fashion, radio_kids_world, radio_freshpaint, radio_repaint, radio_freshpaint_exterior, radio_repaint_exterior;
    Button button_add_new_room, button_cancel, button_save, button_delete, button_continue, button_menu, button_surface_condition, button_surface_dimensions, button_project_timelines;
    RadioGroup radio_group_surface_condition_exterior;
    /**
     * Set from the start-date text whenever a room is bound for editing; clearFields drops it back
     * to null.
     */
    Calendar mSelectedCalendar;
    /**
     * Created on first use in invalidateRoomList and then shared by every room button.
     */
    RoomClickListener roomClickListener;

    RadioGroup radio_group_surface_condition;
    boolean mIsSetDate = false;

    /**
     * Stays true when SurfaceType is neither interior nor exterior, so an unknown type gets the
     * interior form.
     */
    boolean isInterior = true;
    private RadioButtonWithTableLayout radio_group_interior_product_name, radio_group_exterior_wallpaint_name, radio_group_exterior_woodpaint_name;
    /**
     * Scratch list of product radio buttons: addProductItem fills it and arrangeInTable lays it
     * out. After bindProductList it holds the buttons of whichever group was built last, and
     * bindRoom searches it for the saved product.
     */
    private List<RadioButton> radioButtons = new ArrayList<RadioButton>();


    /**
     * Written by the exterior branch of calculateRoomArea and read by calculateForExterior, where
     * the sum of doorArea and windowArea is the area the wood-paint product covers.
     */
    float doorArea = 0, windowArea = 0, emptySpaceArea = 0;
    /**
     * Wall area left for paint after doors, windows and empty space are subtracted; it multiplies
     * every wall-paint cost in calculateForExterior.
     */
    private float extRoomAreaForPaintCalc = 0;

    /**
     * Product id to name for the exterior wall and wood lists, filled while binding and read to
     * label the analytics event on Continue. Entries are added and never removed, so a later bind
     * overwrites the name stored for a repeated id.
     */
    Map<Integer, String> wallPaintType = new HashMap<Integer, String>();
    Map<Integer, String> woodPaintType = new HashMap<Integer, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_planner_surface_dimension);


        try {
            // Rooms are read under the RoomList key here, while the server reply in onTaskComplete
            // is read under DetailRoomList. A JSON error is only printed.
            mProject = new PPProject(new JSONObject(getIntent().getExtras().getString(EXTRA_PROJECT_PLANNER_JSON)), "RoomList", "ProcessList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Views must be looked up before defaultConfiguration uses them, and listeners are
        // attached only afterwards, so the radio states set while prefilling the exterior form do
        // not fire onCheckedChanged.
        initializeViews();
        defaultConfiguration();
        setEventForViews();

    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving. The positive action finishes the screen without
        // sending anything; the negative action does nothing, so the user stays on the form.
        new AsianPaintDialog(ProjectPlannerSurfaceDimensionActivity.this, "Exit Project Planner? Your changes will be discarded.", new AsianPaintDialog.AsianPaintDialogListener() {

            @Override
            public void onPositiveAction() {
                finish();
            }

            @Override
            public void onNegativeAction() {

            }
        }).show();
    }

    /**
     * Looks up every widget the handlers use; any id missing from the layout leaves its field
     * null.
     */
    private void initializeViews() {
        text_project_name = (TextView) findViewById(R.id.text_project_name);
        text_room_details = (TextView) findViewById(R.id.text_room_details);
        text_room_name = (TextView) findViewById(R.id.text_room_name);
        text_start_date = (TextView) findViewById(R.id.text_start_date);
        edit_room_name = (EditText) findViewById(R.id.edit_room_name);
        edit_total_area = (EditText) findViewById(R.id.edit_total_area);
        relative_start_date = (RelativeLayout) findViewById(R.id.relative_start_date);
        relative_room_list_container = (RelativeLayout) findViewById(R.id.relative_room_list_container);
        linear_room_container = (LinearLayout) findViewById(R.id.linear_room_container);
        radio_group_paint_type = (RadioButtonWithTableLayout) findViewById(R.id.radio_group_paint_type);
        radio_texture = (RadioButton) findViewById(R.id.radio_texture);
        radio_plain = (RadioButton) findViewById(R.id.radio_plain);
        radio_wall_fashion = (RadioButton) findViewById(R.id.radio_wall_fashion);
        radio_kids_world = (RadioButton) findViewById(R.id.radio_kids_world);
        button_add_new_room = (Button) findViewById(R.id.button_add_new_room);
        button_cancel = (Button) findViewById(R.id.button_cancel);
        button_save = (Button) findViewById(R.id.button_save);
        button_delete = (Button) findViewById(R.id.button_delete);
        button_continue = (Button) findViewById(R.id.button_continue);
        button_menu = (Button) findViewById(R.id.button_menu);
        button_surface_condition = (Button) findViewById(R.id.button_surface_condition);
        button_surface_dimensions = (Button) findViewById(R.id.button_surface_dimensions);
        button_project_timelines = (Button) findViewById(R.id.button_project_timelines);

        radio_group_surface_condition = (RadioGroup) findViewById(R.id.radio_group_surface_condition);
        radio_freshpaint = (RadioButton) findViewById(R.id.radio_freshpaint);
        radio_repaint = (RadioButton) findViewById(R.id.radio_repaint);
        //surface type
        linear_exterior = (LinearLayout) findViewById(R.id.linear_exterior);
        linear_interior = (LinearLayout) findViewById(R.id.linear_interior);

        //2.exterior
        relative_start_date_exterior = (RelativeLayout) findViewById(R.id.relative_start_date_exterior);
        edit_wall_length_exterior = (EditText) findViewById(R.id.edit_wall_length_exterior);
        edit_wall_breadth_exterior = (EditText) findViewById(R.id.edit_wall_breadth_exterior);
        edit_wall_height_exterior = (EditText) findViewById(R.id.edit_wall_height_exterior);
        edit_door_length_exterior = (EditText) findViewById(R.id.edit_door_length_exterior);
        edit_door_width_exterior = (EditText) findViewById(R.id.edit_door_width_exterior);
        edit_window_length_exterior = (EditText) findViewById(R.id.edit_window_length_exterior);
        edit_window_width_exterior = (EditText) findViewById(R.id.edit_window_width_exterior);
        edit_empty_length_exterior = (EditText) findViewById(R.id.edit_empty_length_exterior);
        edit_empty_width_exterior = (EditText) findViewById(R.id.edit_empty_width_exterior);

        text_project_name_exterior = (TextView) findViewById(R.id.text_project_name_exterior);
        text_start_date_exterior = (TextView) findViewById(R.id.text_start_date_exterior);

        radio_group_surface_condition_exterior = (RadioGroup) findViewById(R.id.radio_group_surface_condition_exterior);
        radio_freshpaint_exterior = (RadioButton) findViewById(R.id.radio_freshpaint_exterior);
        radio_repaint_exterior = (RadioButton) findViewById(R.id.radio_repaint_exterior);

        //RadioButtonWithTableLayout
        radio_group_interior_product_name = (RadioButtonWithTableLayout) findViewById(R.id.radio_group_product_name);
        radio_group_exterior_wallpaint_name = (RadioButtonWithTableLayout) findViewById(R.id.radio_group_wallpaint_name_exterior);
        radio_group_exterior_woodpaint_name = (RadioButtonWithTableLayout) findViewById(R.id.radio_group_woodpaint_name_exterior);
    }

    private void defaultConfiguration() {
        // Applies the default font to the whole content tree in one pass, before any dynamic
        // buttons exist; room buttons get the font separately in getRoomButton.
        FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
        button_surface_condition.setSelected(true);
        button_surface_dimensions.setSelected(true);

        if (mProject.SurfaceType.equalsIgnoreCase("interior"))
            isInterior = true;
        else if (mProject.SurfaceType.equalsIgnoreCase("exterior"))
            isInterior = false;
        if (isInterior) {
            linear_exterior.setVisibility(View.GONE);
            linear_interior.setVisibility(View.VISIBLE);

            text_project_name.setText(mProject.ProjectName);
            swithRoomMode(mRoomMode);
            if (mRoomMode == RoomMode.ADD) {
                text_room_details.setVisibility(View.VISIBLE);
                // Titles the form after the next free slot, e.g. a project holding two rooms shows
                // Room 3 name.
                text_room_name.setText("Room " + (mProject.RoomList.size() + 1) + " name");
                button_add_new_room.setVisibility(View.VISIBLE);
                button_cancel.setVisibility(View.GONE);
                button_delete.setVisibility(View.GONE);
                button_save.setVisibility(View.GONE);
            } else {
                text_room_details.setVisibility(View.GONE);
                button_cancel.setVisibility(View.VISIBLE);
                button_delete.setVisibility(View.VISIBLE);
                button_save.setVisibility(View.VISIBLE);
                button_add_new_room.setVisibility(View.GONE);
            }

            // Draws a button for each room carried in by the project JSON.
            invalidateRoomList();

        } else {
            linear_interior.setVisibility(View.GONE);
            linear_exterior.setVisibility(View.VISIBLE);

            text_project_name_exterior.setText(mProject.ProjectName);


            // Exterior projects keep everything in the first room; with no rooms the form starts
            // empty apart from the project name.
            if (mProject.RoomList.size() > 0) {
                PPRoom firstRoomObject = mProject.RoomList.get(0);
                // Any value other than Painting, ignoring case, checks the repaint radio.
                if (firstRoomObject.Paint.equalsIgnoreCase("Painting")) {
                    radio_freshpaint_exterior.setChecked(true);
                } else
                    radio_repaint_exterior.setChecked(true);

                // Falls back to the first room's date when the project carries none, and only a
                // non-null date is written into the field.
                if (mProject.StartDate == null) {
                    mProject.StartDate = firstRoomObject.StartDate;
                }

                // Shown as dd/MM/yyyy, the same pattern the Continue handler parses back.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                if (mProject.StartDate != null)
                    text_start_date_exterior.setText(sdf.format(mProject.StartDate));

                // Roomdimention holds comma-separated KEY:value pairs in the form built on
                // Continue, such as RL:10,RB:8. Each token is matched by the key it contains and
                // everything after its first colon becomes that field's value; keys absent from
                // the string leave their field untouched.
                StringTokenizer tokenizer = new StringTokenizer(firstRoomObject.Roomdimention, ",");
                while (tokenizer.hasMoreElements()) {
                    String value = tokenizer.nextToken();
                    if (value.contains("RL"))
                        firstRoomObject.wallLength = value.substring(value.indexOf(':') + 1);
                    if (value.contains("RB"))
                        firstRoomObject.wallBreadth = value.substring(value.indexOf(':') + 1);
                    if (value.contains("RH"))
                        firstRoomObject.wallHeight = value.substring(value.indexOf(':') + 1);
                    if (value.contains("DL"))
                        firstRoomObject.doorLength = value.substring(value.indexOf(':') + 1);
                    if (value.contains("DW"))
                        firstRoomObject.doorWidth = value.substring(value.indexOf(':') + 1);
                    if (value.contains("WL"))
                        firstRoomObject.windowLength = value.substring(value.indexOf(':') + 1);
                    if (value.contains("WW"))
                        firstRoomObject.windowWidth = value.substring(value.indexOf(':') + 1);
                    if (value.contains("EL"))
                        firstRoomObject.emptyLength = value.substring(value.indexOf(':') + 1);
                    if (value.contains("EW"))
                        firstRoomObject.emptyWidth = value.substring(value.indexOf(':') + 1);
                }

                // Splits productId into the wall and wood ids. On the first element the counter
                // moves to 2 and the second check fires in the same pass, so for "12,34" the wall
                // id is 12 and the wood id is set to 12 and then to 34. A single id "12" sets both
                // to 12, and with three ids the wood id ends as the last one.
                int counter = 1;
                String[] arrayValues = firstRoomObject.productId.split(",");
                for (String value : arrayValues) {
                    if (counter == 1) {
                        firstRoomObject.productId_wallPaint = value;
                        counter++;
                    }
                    if (counter == 2) {
                        firstRoomObject.productId_woodPaint = value;
                    }
                }

                // Fills the exterior inputs from the parsed strings, so pressing Continue without
                // changes rebuilds the same dimension string.
                edit_wall_length_exterior.setText(firstRoomObject.wallLength);
                edit_wall_breadth_exterior.setText(firstRoomObject.wallBreadth);
                edit_wall_height_exterior.setText(firstRoomObject.wallHeight);
                edit_door_length_exterior.setText(firstRoomObject.doorLength);
                edit_door_width_exterior.setText(firstRoomObject.doorWidth);
                edit_window_length_exterior.setText(firstRoomObject.windowLength);
                edit_window_width_exterior.setText(firstRoomObject.windowWidth);
                edit_empty_length_exterior.setText(firstRoomObject.emptyLength);
                edit_empty_width_exterior.setText(firstRoomObject.emptyWidth);
            }
        }

        // Called directly because listeners are not attached yet. In exterior mode the flag
        // reflects the condition restored just above, so the matching fresh or repaint product
        // list is shown with the saved products preselected.
        bindProductList(radio_freshpaint_exterior.isChecked());
    }

    /**
     * Rebuilds all three product groups from scratch and fills only those for the current mode:
     * exterior gets the wall and wood lists with any saved first-room choices preselected,
     * interior gets its list with nothing selected. The flag picks between the fresh-paint and
     * repaint catalogues in Products.
     */
    private void bindProductList(boolean isFreshPaint) {
        radio_group_interior_product_name.removeAllViews();
        radio_group_exterior_wallpaint_name.removeAllViews();
        radio_group_exterior_woodpaint_name.removeAllViews();
        radioButtons.clear();

        if (!isInterior) {
            if (isFreshPaint) {
                for (PPProduct product : Products.exteriorWallpaintProductList) {
                    if (mProject.RoomList.size() > 0) {
                        PPRoom firstRoom = mProject.RoomList.get(0);
                        // Stored ids are strings, so the product id is turned into a string for
                        // the comparison; e.g. productId_wallPaint "7" matches a product whose
                        // getId() is 7.
                        addProductItem(product.getId(), product.getProductName(), firstRoom.productId_wallPaint.equals("" + product.getId()));
                    } else
                        addProductItem(product.getId(), product.getProductName(), false);
                    wallPaintType.put(product.getId(), product.getProductName());
                }
            } else {
                for (PPProduct product : Products.exteriorWallpaintProductList_repaint) {
                    if (mProject.RoomList.size() > 0) {
                        PPRoom firstRoom = mProject.RoomList.get(0);
                        addProductItem(product.getId(), product.getProductName(), firstRoom.productId_wallPaint.equals("" + product.getId()));
                    } else
                        addProductItem(product.getId(), product.getProductName(), false);
                    wallPaintType.put(product.getId(), product.getProductName());
                }
            }

            // Lets both columns of the two-per-row table shrink, so a row of two long names can be
            // narrowed to fit the table width.
            radio_group_exterior_wallpaint_name.setColumnShrinkable(0, true);
            radio_group_exterior_wallpaint_name.setColumnShrinkable(1, true);
            arrangeInTable("WALLPAINT");

            //Set Prefered Selection
            for (RadioButton radioButton : radioButtons) {
                // The buttons were created already checked in addProductItem, but the group only
                // knows its selection through setCheckedButton, which validateExterior and
                // Continue read.
                if (radioButton.isChecked())
                    radio_group_exterior_wallpaint_name.setCheckedButton(radioButton);
            }

            // Emptied so the wood buttons are laid out alone; the wall buttons are already placed
            // in their own group.
            radioButtons.clear();
            if (isFreshPaint) {
                for (PPProduct product : Products.exteriorWoodpaintProductList) {
                    if (mProject.RoomList.size() > 0) {
                        PPRoom firstRoom = mProject.RoomList.get(0);
                        addProductItem(product.getId(), product.getProductName(), firstRoom.productId_woodPaint.equals("" + product.getId()));
                    } else
                        addProductItem(product.getId(), product.getProductName(), false);
                    woodPaintType.put(product.getId(), product.getProductName());
                }
            } else {
                for (PPProduct product : Products.exteriorWoodpaintProductList_repaint) {
                    if (mProject.RoomList.size() > 0) {
                        PPRoom firstRoom = mProject.RoomList.get(0);
                        addProductItem(product.getId(), product.getProductName(), firstRoom.productId_woodPaint.equals("" + product.getId()));
                    } else
                        addProductItem(product.getId(), product.getProductName(), false);
                    woodPaintType.put(product.getId(), product.getProductName());
                }
            }

            radio_group_exterior_woodpaint_name.setColumnShrinkable(0, true);
            radio_group_exterior_woodpaint_name.setColumnShrinkable(1, true);
            arrangeInTable("WOODPAINT");

            //Set Prefered Selection
            for (RadioButton radioButton : radioButtons) {
                if (radioButton.isChecked())
                    radio_group_exterior_woodpaint_name.setCheckedButton(radioButton);
            }
        } else {
            // Interior products start unselected; bindRoom selects the saved one when a room is
            // opened for editing.
            if (isFreshPaint) {
                for (PPProduct product : Products.interiorProductList) {
                    addProductItem(product.getId(), product.getProductName(), false);
                }
            } else {
                for (PPProduct product : Products.interiorProductList_repaint) {
                    addProductItem(product.getId(), product.getProductName(), false);
                }
            }

            radio_group_interior_product_name.setColumnShrinkable(0, true);
            radio_group_interior_product_name.setColumnShrinkable(1, true);
            arrangeInTable("INTERIOR");
        }
    }

    /**
     * The radio button's view id is set to the product id, which is how getCheckedButton().getId()
     * later yields the id stored in productId. The button is only queued in radioButtons;
     * arrangeInTable places it in a group.
     */
    private void addProductItem(int productId, String productName, boolean isChecked) {
        RadioButton radioButton = new RadioButton(this);
        radioButton.setId(productId);
        radioButton.setButtonDrawable(R.drawable.checkbox_circle_bg);
        radioButton.setText("" + productName);
        radioButton.setTextColor(Color.WHITE);
        radioButton.setTextSize(12);
        radioButton.setPadding(10, 0, 0, 0);
        radioButton.setChecked(isChecked);
        radioButtons.add(radioButton);
    }

    /**
     * Places the queued buttons two per TableRow and adds the rows to the group named by
     * productType; a name other than INTERIOR, WALLPAINT or WOODPAINT builds rows that are never
     * attached.
     */
    private void arrangeInTable(String productType) {
        // Rows needed at two buttons each, half the count rounded up: 5 buttons give 5/2 + 5%2 = 3
        // rows and 4 give 2. An empty list gives an array of length 0, and nothing is added.
        TableRow[] rowArray = new TableRow[radioButtons.size() / 2 + radioButtons.size() % 2];
        for (int i = 0; i < rowArray.length; i++) {
            rowArray[i] = new TableRow(this);
            rowArray[i].setMinimumHeight(100);
            rowArray[i].setBaselineAligned(false);

        }

        int leftIndex = 0, rightIndex = 1;
        // Only full pairs are placed here. The rightIndex check stops once no partner is left, so with 5
        // buttons rows 0 and 1 are filled.
        for (int i = 0; i < rowArray.length; i++) {
            if (rightIndex < radioButtons.size()) {
                rowArray[i].addView(radioButtons.get(leftIndex));
                rowArray[i].addView(radioButtons.get(rightIndex));
                leftIndex = leftIndex + 2;
                rightIndex = rightIndex + 2;
            }
        }

        // An odd count leaves the last button without a partner; it goes alone into the final row,
        // which the pair loop left empty, e.g. button 4 of 5 into row 2.
        if (radioButtons.size() % 2 == 1) {
            rowArray[rowArray.length - 1].addView(radioButtons.get(radioButtons.size() - 1));
        }
        // Each row goes to exactly one group, so the same TableRow is never added twice.
        for (int i = 0; i < rowArray.length; i++) {
            if (productType.equals("INTERIOR")) {
                radio_group_interior_product_name.addView(rowArray[i]);
            } else if (productType.equals("WALLPAINT")) {
                radio_group_exterior_wallpaint_name.addView(rowArray[i]);
            } else if (productType.equals("WOODPAINT")) {
                radio_group_exterior_woodpaint_name.addView(rowArray[i]);
            }
        }
    }

    /**
     * The condition radios get both listeners; onClick has no case for their ids and falls to
     * default, so list rebinding happens only in onCheckedChanged.
     */
    private void setEventForViews() {
        relative_start_date.setOnClickListener(this);
        relative_start_date_exterior.setOnClickListener(this);
        button_add_new_room.setOnClickListener(this);
        button_save.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
        button_delete.setOnClickListener(this);
        button_continue.setOnClickListener(this);
        button_menu.setOnClickListener(this);
        button_surface_condition.setOnClickListener(this);
        button_surface_dimensions.setOnClickListener(this);
        button_project_timelines.setOnClickListener(this);

        radio_freshpaint.setOnClickListener(this);
        radio_repaint.setOnClickListener(this);
        radio_freshpaint_exterior.setOnClickListener(this);
        radio_repaint_exterior.setOnClickListener(this);
        radio_freshpaint.setOnCheckedChangeListener(this);
        radio_freshpaint_exterior.setOnCheckedChangeListener(this);
        radio_repaint.setOnCheckedChangeListener(this);
        radio_repaint_exterior.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        // Room buttons never reach this switch; they carry RoomClickListener instead.
        switch (v.getId()) {
            case R.id.button_menu:
                menuClicked();
                break;
            case R.id.button_continue:

                // Checked before any validation, so an offline tap neither adds a room nor shows
                // field errors.
                if (!Utility.checkConnection(this)) {
                    Toast.makeText(this, "Please check your internet connectivity.", Toast.LENGTH_LONG).show();
                    break;
                }

                // Interior path: Continue needs at least one saved room or a form that makes a
                // valid room. Otherwise the final else re-runs the checks with toasts, so the
                // first missing field is named.
                if (isInterior) {

                    // validate
                    if (validateSurfaceDimension()) {
                        // A partly filled form that would not pass as a room triggers a prompt
                        // asking whether to go on without it; the five-room cap also makes a
                        // filled form fail here in ADD mode.
                        if (isFormDirty() && !validateAddNewRoom(false)) {
                            // show alert
                            new AsianPaintDialog(ProjectPlannerSurfaceDimensionActivity.this, "You current room detail are not complete. Want to continue?", new AsianPaintDialog.AsianPaintDialogListener() {

                                @Override
                                public void onPositiveAction() {
                                    // Sends the project as it stands, dropping the incomplete
                                    // form.
                                    fetchRoomsProcessList();
                                }

                                @Override
                                public void onNegativeAction() {
                                    // validate that room to be added
                                    validateAddNewRoom(true);
                                }
                            }).show();
                        } else {

                            // A complete form is added as a new room, cost included, before
                            // sending; a form that is neither dirty nor valid is ignored and only
                            // the saved rooms are sent.
                            if (validateAddNewRoom(false)) {

                                PPRoom currentRoomPost = new PPRoom();
                                currentRoomPost.RoomName = edit_room_name.getText().toString();
                                if (radio_freshpaint.isChecked())
                                    currentRoomPost.Paint = "Painting";
                                else
                                    currentRoomPost.Paint = "Repainting";

                                // The trimmed label of the chosen paint-type radio is what gets
                                // stored; bindRoom matches it back against the same labels.
                                currentRoomPost.PaintType = radio_group_paint_type.getCheckedButton().getText().toString().trim();
                                currentRoomPost.RoomArea = edit_total_area.getText().toString();

                                // onDateSet writes the date without zero padding, and the
                                // dd/MM/yyyy parser still reads a single-digit day or month. If
                                // parsing fails the room keeps no start date.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                                Date startDate;
                                try {
                                    startDate = formatter.parse(text_start_date.getText().toString());
                                    currentRoomPost.StartDate = startDate;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                currentRoomPost.productId = "" + radio_group_interior_product_name.getCheckedButton().getId();
                                // Cost is filled in before the room enters the list, and the form
                                // is cleared by swithRoomMode only after the buttons are redrawn;
                                // the request that follows carries the new room.
                                calculatePaintingCost(currentRoomPost);
                                mProject.RoomList.add(currentRoomPost);
                                invalidateRoomList();
                                swithRoomMode(RoomMode.ADD);
                                fetchRoomsProcessList();
                            } else {
                                // The form is empty or invalid here, but saved rooms exist, so
                                // only those are sent.
                                fetchRoomsProcessList();
                            }
                        }
                    } else
                        validateAddNewRoom(true);
                } else {

                    // Exterior path replaces whatever rooms the project held with a single room
                    // named Exterior, built from the form.
                    if (validateExterior()) {

                        mProject.RoomList.clear();
                        PPRoom currentRoomPost = new PPRoom();
                        currentRoomPost.RoomName = "Exterior";
                        if (radio_freshpaint_exterior.isChecked())
                            currentRoomPost.Paint = "Painting";
                        if (radio_repaint_exterior.isChecked())
                            currentRoomPost.Paint = "Repainting";


                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        Date startDate;
                        try {
                            startDate = formatter.parse(text_start_date_exterior.getText().toString());
                            currentRoomPost.StartDate = startDate;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Dimension fields are copied as typed strings; Roomdimention is built
                        // from these copies.
                        currentRoomPost.wallLength = edit_wall_length_exterior.getText().toString();
                        currentRoomPost.wallBreadth = edit_wall_breadth_exterior.getText().toString();
                        currentRoomPost.wallHeight = edit_wall_height_exterior.getText().toString();
                        currentRoomPost.doorLength = edit_door_length_exterior.getText().toString();
                        currentRoomPost.doorWidth = edit_door_width_exterior.getText().toString();
                        currentRoomPost.windowLength = edit_window_length_exterior.getText().toString();
                        currentRoomPost.windowWidth = edit_window_width_exterior.getText().toString();
                        currentRoomPost.emptyLength = edit_empty_length_exterior.getText().toString();
                        currentRoomPost.emptyWidth = edit_empty_width_exterior.getText().toString();

                        // Both group selections are non-null here because validateExterior checked
                        // them.
                        currentRoomPost.productId_wallPaint = "" + radio_group_exterior_wallpaint_name.getCheckedButton().getId();
                        currentRoomPost.productId_woodPaint = "" + radio_group_exterior_woodpaint_name.getCheckedButton().getId();

                        // Serialises the dimensions in the KEY:value form that
                        // defaultConfiguration parses back; empty optional fields are written with
                        // an empty value, e.g. EL:,EW:.
                        currentRoomPost.Roomdimention = "RL:" + currentRoomPost.wallLength + "," + "RB:" + currentRoomPost.wallBreadth + "," + "RH:" + currentRoomPost.wallHeight + "," +
                                "DL:" + currentRoomPost.doorLength + "," + "DW:" + currentRoomPost.doorWidth + "," + "WL:" + currentRoomPost.windowLength + "," +
                                "WW:" + currentRoomPost.windowWidth + "," + "EL:" + currentRoomPost.emptyLength + "," + "EW:" + currentRoomPost.emptyWidth;
                        // Wall id first, wood id second, the order the counter loop in
                        // defaultConfiguration expects.
                        currentRoomPost.productId = currentRoomPost.productId_wallPaint + "," + currentRoomPost.productId_woodPaint;

                        // This must run before calculatePaintingCost because it sets
                        // extRoomAreaForPaintCalc, doorArea and windowArea.
                        currentRoomPost.RoomArea = "" + calculateRoomArea();
                        // The minimum is checked against RoomArea, the paintable area.
                        if (Float.parseFloat(currentRoomPost.RoomArea) >= 50) {

                        } else {
                            Toast.makeText(this, "Total room area should not be less than 50 sq. ft.", Toast.LENGTH_LONG).show();
                            break;
                        }

                        calculatePaintingCost(currentRoomPost);
                        mProject.RoomList.add(currentRoomPost);
                        // The request runs asynchronously; the analytics event below is logged
                        // right after it starts, not after the reply.
                        fetchRoomsProcessList();
                        // Names come from the maps filled in bindProductList, looked up by the
                        // selected product ids.
                        String selectedWallPaintName = wallPaintType.get(Integer.valueOf(currentRoomPost.productId_wallPaint));
                        String selectedWoodPaintName = woodPaintType.get(Integer.valueOf(currentRoomPost.productId_woodPaint));
                        HashMap<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("Project Name", mProject.ProjectName);
                        articleParams.put("Surface Type", mProject.SurfaceType);
                        articleParams.put("Wall Paint Type", selectedWallPaintName);
                        articleParams.put("Wood Paint Type", selectedWoodPaintName);
                        Utility.logFlurryEvents("ProjectPlanner - Surface Condition Continue", articleParams);


                    }
                }

                break;
            case R.id.button_cancel:
                // Leaving EDIT discards unsaved changes, because swithRoomMode clears the form.
                mRoomMode = RoomMode.ADD;
                swithRoomMode(mRoomMode);
                break;
            case R.id.button_save:
                // Validation runs in EDIT mode, so the five-room cap does not block saving an
                // existing room.
                if (validateAddNewRoom(true)) {
                    // Changes are written into the selected room object itself, the same instance
                    // held in RoomList.
                    PPRoom currentRoomPost = mSelectedRoom;
                    currentRoomPost.RoomName = edit_room_name.getText().toString();
                    if (radio_freshpaint.isChecked())
                        currentRoomPost.Paint = "Painting";
                    else
                        currentRoomPost.Paint = "Repainting";

                    currentRoomPost.PaintType = radio_group_paint_type.getCheckedButton().getText().toString().trim();
                    // The carpet area is stored as typed; calculatePaintingCost multiplies it by
                    // 3.5 itself.
                    currentRoomPost.RoomArea = edit_total_area.getText().toString();

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date startDate;
                    try {
                        startDate = formatter.parse(text_start_date.getText().toString());
                        currentRoomPost.StartDate = startDate;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    currentRoomPost.productId = "" + radio_group_interior_product_name.getCheckedButton().getId();

                    // Cost is recomputed from the new area and product, and the room buttons are
                    // redrawn so a renamed room shows its new name.
                    calculatePaintingCost(currentRoomPost);
                    invalidateRoomList();
                    clearFields();
                    mRoomMode = RoomMode.ADD;
                    swithRoomMode(mRoomMode);
                }
                break;
            case R.id.button_delete:

                // The prompt and the removal both use mRoomIndex, which RoomClickListener set when
                // the room was opened.
                new AsianPaintDialog(ProjectPlannerSurfaceDimensionActivity.this, "Delete room " + mProject.RoomList.get(mRoomIndex).RoomName + " ?", new AsianPaintDialog.AsianPaintDialogListener() {

                    @Override
                    public void onPositiveAction() {
                        mProject.RoomList.remove(mRoomIndex);
                        // Re-enabled after a deletion, since the add path disables it once the
                        // list reaches five rooms.
                        button_add_new_room.setEnabled(true);
                        invalidateRoomList();
                        mRoomMode = RoomMode.ADD;
                        swithRoomMode(mRoomMode);
                    }

                    @Override
                    public void onNegativeAction() {

                    }
                }).show();

                break;
            case R.id.button_surface_condition:
                // Returns to the surface-condition step with the current rooms under the RoomList
                // key and closes this screen.
                Intent surfaceConditionIntent = new Intent(this, ProjectPlannerSurfaceConditionActivity.class);
                surfaceConditionIntent.putExtra(ProjectPlannerTimelinesActivity.EXTRA_PROJECT_PLANNER_JSON, mProject.toJsonObject("RoomList", "ProcessList"));
                startActivity(surfaceConditionIntent);
                finish();
                break;

            case R.id.relative_start_date_exterior:
                // Seeds the picker with today, or with the date already in the field when its text
                // splits into three parts.
                int day_exterior = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int month_exterior = Calendar.getInstance().get(Calendar.MONTH);
                int year_exterior = Calendar.getInstance().get(Calendar.YEAR);
                if (text_start_date_exterior.getText().toString().length() != 0) {
                    String date[] = text_start_date_exterior.getText().toString().split("/");

                    if (date.length == 3) {
                        day_exterior = Integer.parseInt(date[0]);
                        // The text holds a 1-based month while the picker takes Calendar's 0-based
                        // month, hence the minus one.
                        month_exterior = Integer.parseInt(date[1]) - 1;
                        year_exterior = Integer.parseInt(date[2]);
                    }
                }
                showDateDialog(day_exterior, month_exterior, year_exterior);
                break;
            case R.id.relative_start_date:
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                if (text_start_date.getText().toString().length() != 0) {
                    String date[] = text_start_date.getText().toString().split("/");

                    if (date.length == 3) {
                        day = Integer.parseInt(date[0]);
                        month = Integer.parseInt(date[1]) - 1;
                        year = Integer.parseInt(date[2]);
                    }
                }
                showDateDialog(day, month, year);
                break;


            case R.id.button_add_new_room:
                // Builds a new room from the form the same way as the Continue path, then resets
                // the form for the next room.
                if (validateAddNewRoom(true)) {
                    PPRoom currentRoomPost = new PPRoom();
                    currentRoomPost.RoomName = edit_room_name.getText().toString();
                    if (radio_freshpaint.isChecked())
                        currentRoomPost.Paint = "Painting";
                    else
                        currentRoomPost.Paint = "Repainting";

                    currentRoomPost.PaintType = radio_group_paint_type.getCheckedButton().getText().toString().trim();
                    currentRoomPost.RoomArea = edit_total_area.getText().toString();

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date startDate;
                    try {
                        startDate = formatter.parse(text_start_date.getText().toString());
                        currentRoomPost.StartDate = startDate;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    currentRoomPost.productId = "" + radio_group_interior_product_name.getCheckedButton().getId();
                    calculatePaintingCost(currentRoomPost);
                    mProject.RoomList.add(currentRoomPost);
                    // Disables adding at five rooms; validateAddNewRoom also refuses a sixth while
                    // in ADD mode.
                    if (mProject.RoomList.size() == 5) {
                        button_add_new_room.setEnabled(false);
                    }
                    invalidateRoomList();
                    clearFields();
                    mRoomMode = RoomMode.ADD;
                    swithRoomMode(mRoomMode);
                }
                break;

            default:
                break;
        }


    }

    /**
     * Returns the area that the exterior 50 sq. ft. minimum is checked against. In exterior mode
     * it also stores the door, window and empty-space areas and the paintable wall area in fields
     * that calculateForExterior reads.
     */
    private float calculateRoomArea() {
        float roomArea = 0;
        if (isInterior) {
            // Interior: carpet area times 3.5, e.g. 100 gives 350.
            float carpetArea = Float.parseFloat(edit_total_area.getText().toString());
            //FOR INTERIOR WALL
            //Room Area = Carpet Area * 3.5 sq. ft.
            roomArea = carpetArea * 3.5f;
        } else {
            float areaOfRoomAsRectangle = 0, totalRoomArea = 0;
            float tempDoorArea = 0, tempWindowArea = 0, tempEmptySpaceArea = 0;
            //Room Area = ((2 * (RL + RB)) * RH) + (RL * RB)
            float RL = Float.parseFloat(edit_wall_length_exterior.getText().toString());
            float RB = Float.parseFloat(edit_wall_breadth_exterior.getText().toString());
            float RH = Float.parseFloat(edit_wall_height_exterior.getText().toString());
            float doorLength = Float.parseFloat(edit_door_length_exterior.getText().toString());
            float doorWidth = Float.parseFloat(edit_door_width_exterior.getText().toString());
            float windowLength = Float.parseFloat(edit_window_length_exterior.getText().toString());
            float windowWidth = Float.parseFloat(edit_window_width_exterior.getText().toString());
            float emptyLength = 0, emptyWidth = 0;
            // The empty-space opening is optional: both its fields must be filled for it to count,
            // otherwise its area is 0. The other seven fields are parsed directly;
            // validateExterior has already checked that they are non-empty.
            if (!edit_empty_length_exterior.getText().toString().equals("") && !edit_empty_width_exterior.getText().toString().equals("")) {
                emptyLength = Float.parseFloat(edit_empty_length_exterior.getText().toString());
                emptyWidth = Float.parseFloat(edit_empty_width_exterior.getText().toString());
            }


            // Example: RL 10, RB 8, RH 9 gives (18 × 2) × 9 + 10 × 8 = 324 + 80 = 404.
            areaOfRoomAsRectangle = (((RL + RB) * 2) * RH) + (RL * RB);

            // Doors and windows are each counted at twice length times width, empty space once.
            // Continuing the example: door 6 × 3 gives 36, window 4 × 2 gives 16, empty 2 × 2
            // gives 4, so the paintable area is 404 − 56 = 348.
            tempDoorArea = doorLength * doorWidth * 2;
            tempWindowArea = windowLength * windowWidth * 2;
            tempEmptySpaceArea = emptyLength * emptyWidth;

            // Door and window areas are kept for the wood-paint cost, which uses their sum.
            doorArea = tempDoorArea;
            windowArea = tempWindowArea;
            emptySpaceArea = tempEmptySpaceArea;

            extRoomAreaForPaintCalc = areaOfRoomAsRectangle - (tempDoorArea + tempWindowArea + tempEmptySpaceArea);

            // RoomArea, and the 50 sq. ft. minimum that the caller checks, use the same paintable 734.
            totalRoomArea = areaOfRoomAsRectangle - (tempDoorArea + tempWindowArea + tempEmptySpaceArea);
            roomArea = totalRoomArea;

        }

        return roomArea;


    }

    /**
     * Checks the interior form in a fixed order and stops at the first failure, focusing the field
     * at fault. Toasts appear only when isShowToast is true, so Continue can test the form
     * silently.
     */
    private boolean validateAddNewRoom(boolean isShowToast) {
        boolean isValid = false;
        // The cap applies only in ADD mode, so a room in a full project can still be edited and
        // saved.
        if (mProject.RoomList.size() == 5 && mRoomMode == RoomMode.ADD) {
            if (isShowToast) {
                Toast.makeText(this, "You cannot add more than 5 rooms.", Toast.LENGTH_LONG).show();
            }
            edit_room_name.requestFocusFromTouch();
        } else if (edit_room_name.getText().toString().length() == 0) {
            if (isShowToast) {
                Toast.makeText(this, "Please enter room name.", Toast.LENGTH_LONG).show();
            }
            edit_room_name.requestFocusFromTouch();
        } else if (edit_room_name.getText().length() < 2) {

            if (isShowToast) {
                Toast.makeText(this, "Please enter room name.(Minimum 2 characters required.)", Toast.LENGTH_LONG).show();
            }
            edit_room_name.requestFocusFromTouch();
        } else if (!radio_freshpaint.isChecked() && !radio_repaint.isChecked()) {
            if (isShowToast) {
                Toast.makeText(this, "Please select surface condition.", Toast.LENGTH_LONG).show();
            }
            radio_freshpaint.requestFocusFromTouch();
        } else if (text_start_date.getText().toString().length() == 0) {
            if (isShowToast) {
                Toast.makeText(this, "Please select start date.", Toast.LENGTH_LONG).show();
            }
            relative_start_date.requestFocusFromTouch();
        } else if (radio_group_paint_type.getCheckedButton() == null) {
            if (isShowToast) {
                Toast.makeText(this, "Please select paint type.", Toast.LENGTH_LONG).show();
            }
            radio_group_paint_type.requestFocusFromTouch();
        } else if (radio_group_interior_product_name.getCheckedButton() == null) {
            if (isShowToast) {
                Toast.makeText(this, "Please select product", Toast.LENGTH_LONG).show();
            }
            radio_group_interior_product_name.requestFocusFromTouch();
        } else if (edit_total_area.getText().toString().length() == 0) {
            if (isShowToast) {
                Toast.makeText(this, "Please enter carpet area.", Toast.LENGTH_LONG).show();
            }
            edit_total_area.requestFocusFromTouch();
        } else if (edit_total_area.getText().length() < 2) {

            if (isShowToast) {
                Toast.makeText(this, "Please enter valid carpet area.(Minimum 2 digits required.)", Toast.LENGTH_LONG).show();
            }
            edit_total_area.requestFocusFromTouch();
        } else if (Integer.parseInt(edit_total_area.getText().toString()) == 0) {
            // The area text is parsed as a whole number. A single character has already failed the
            // length check, so zero is caught here in forms such as 00; non-integer text would
            // raise NumberFormatException at this point.
            if (isShowToast) {
                Toast.makeText(this, "Please enter valid carpet area.(Carpet area can't be zero.)", Toast.LENGTH_LONG).show();
            }
            edit_total_area.requestFocusFromTouch();
        } else if (Integer.parseInt(edit_total_area.getText().toString()) > 4000) {
            if (isShowToast) {
                Toast.makeText(this, "Please enter valid carpet area.(Carpet area should not exceed 4000.)", Toast.LENGTH_LONG).show();
            }
            edit_total_area.requestFocusFromTouch();
        } else if (Integer.parseInt(edit_total_area.getText().toString()) < 50) {
            // Accepted carpet area is 50 to 4000 inclusive: 49 fails here, 4001 fails above, and
            // 50 and 4000 both pass.
            if (isShowToast) {
                Toast.makeText(this, "Please enter valid carpet area.(Carpet area should be more than 50.)", Toast.LENGTH_LONG).show();
            }
            edit_total_area.requestFocusFromTouch();
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Exterior checks run in order and stop at the first failure with a toast; the two empty-space
     * fields are not required.
     */
    private boolean validateExterior() {
        boolean isValid = false;
        if (!radio_freshpaint_exterior.isChecked() && !radio_repaint_exterior.isChecked()) {
            Toast.makeText(this, "Please select surface condition.", Toast.LENGTH_LONG).show();
        } else if (text_start_date_exterior.getText().toString().length() == 0) {
            Toast.makeText(this, "Please select start date.", Toast.LENGTH_LONG).show();
            text_start_date_exterior.requestFocusFromTouch();
        } else if (edit_wall_length_exterior.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter wall length.", Toast.LENGTH_LONG).show();
            edit_wall_length_exterior.requestFocusFromTouch();
        } else if (edit_wall_breadth_exterior.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter wall breadth.", Toast.LENGTH_LONG).show();
            edit_wall_breadth_exterior.requestFocusFromTouch();
        } else if (edit_wall_height_exterior.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter wall height.", Toast.LENGTH_LONG).show();
            edit_wall_height_exterior.requestFocusFromTouch();
        } else if (edit_door_length_exterior.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter door length.", Toast.LENGTH_LONG).show();
            edit_door_length_exterior.requestFocusFromTouch();
        } else if (edit_door_width_exterior.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter door width.", Toast.LENGTH_LONG).show();
            edit_door_width_exterior.requestFocusFromTouch();
        } else if (edit_window_length_exterior.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter window length.", Toast.LENGTH_LONG).show();
            edit_window_length_exterior.requestFocusFromTouch();
        } else if (edit_window_width_exterior.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter window width.", Toast.LENGTH_LONG).show();
            edit_window_width_exterior.requestFocusFromTouch();
        } else if (radio_group_exterior_wallpaint_name.getCheckedButton() == null) {
            Toast.makeText(this, "Please select wall paint type.", Toast.LENGTH_LONG).show();
            edit_empty_width_exterior.requestFocusFromTouch();
        } else if (radio_group_exterior_woodpaint_name.getCheckedButton() == null) {
            Toast.makeText(this, "Please select wood paint type.", Toast.LENGTH_LONG).show();
            edit_empty_width_exterior.requestFocusFromTouch();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * With at least one room the form is not checked at all; with none, the form itself must be a
     * valid room, tested without toasts.
     */
    private boolean validateSurfaceDimension() {
        if (mProject.RoomList.size() >= 1)
            return true;
        else
            return validateAddNewRoom(false);
    }

    /**
     * True when the room name, start date or carpet area has text; radio selections alone do not
     * count.
     */
    private boolean isFormDirty() {
        boolean isFormDirty = false;
        if (edit_room_name.getText().toString().length() != 0)
            isFormDirty = true;
        if (text_start_date.getText().toString().length() != 0)
            isFormDirty = true;
        if (edit_total_area.getText().toString().length() != 0)
            isFormDirty = true;
        return isFormDirty;
    }

    /**
     * Resets the interior form. Unchecking the condition radios reports isChecked false, which
     * onCheckedChanged ignores, so the product lists are not rebuilt.
     */
    private void clearFields() {
        edit_room_name.setText("");
        edit_total_area.setText("");
        mSelectedCalendar = null;
        text_start_date.setText("");
        radio_group_surface_condition.clearCheck();
        radio_freshpaint.setChecked(false);
        radio_repaint.setChecked(false);
        radio_kids_world.setChecked(false);
        radio_plain.setChecked(false);
        radio_texture.setChecked(false);
        radio_wall_fashion.setChecked(false);
        radio_group_paint_type.clearCheckedButton();
        edit_room_name.requestFocusFromTouch();
        // getCheckedButton returns null when nothing was picked, hence the guards before
        // unchecking.
        if (radio_group_interior_product_name.getCheckedButton() != null) {
            radio_group_interior_product_name.getCheckedButton().setChecked(false);
        }
        if (radio_group_exterior_wallpaint_name.getCheckedButton() != null) {
            radio_group_exterior_wallpaint_name.getCheckedButton().setChecked(false);
        }
    }

    /**
     * Rebuilds the room buttons from RoomList in list order and hides the container when the list
     * is empty.
     */
    public void invalidateRoomList() {
        linear_room_container.removeAllViews();
        if (mProject.RoomList.size() > 0)
            relative_room_list_container.setVisibility(View.VISIBLE);
        else
            relative_room_list_container.setVisibility(View.GONE);
        for (int i = 0; i < mProject.RoomList.size(); i++) {
            // The first button gets no left margin, so margins only separate neighbouring buttons.
            Button buttonRoom = getRoomButton(i > 0);
            buttonRoom.setText(mProject.RoomList.get(i).RoomName);
            // The tag carries the room name, which RoomClickListener uses to find the room again.
            buttonRoom.setTag(mProject.RoomList.get(i).RoomName);
            if (roomClickListener == null) {
                roomClickListener = new RoomClickListener();
            }
            buttonRoom.setOnClickListener(roomClickListener);
            linear_room_container.addView(buttonRoom);
        }
    }

    /**
     * Opens a picker at the given date; days before now cannot be picked because the minimum date
     * is the current time.
     */
    private void showDateDialog(int day, int month, int year) {
        MyDatePickerDialog dialog = new MyDatePickerDialog(this, this, year, month, day);
        dialog.setCancelable(true);
        dialog.setMinDate(Calendar.getInstance().getTime());
        dialog.setCanceledOnTouchOutside(false);
        // Cancel only closes the dialog, so the field keeps its current date.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        text_start_date_exterior.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        text_start_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        mIsSetDate = false;
    }

    /**
     * Marks the tapped button as the only selected one, finds its room by name and opens it for
     * editing.
     */
    class RoomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < linear_room_container.getChildCount(); i++) {
                linear_room_container.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);

            for (int i = 0; i < mProject.RoomList.size(); i++) {
                // Names are compared ignoring case and the first match wins, so rooms named Hall
                // and hall both open the first of them.
                if (mProject.RoomList.get(i).RoomName.equalsIgnoreCase(v.getTag().toString())) {
                    mSelectedRoom = mProject.RoomList.get(i);
                    mRoomIndex = i;
                    break;
                }
            }
            if (mSelectedRoom != null) {
                bindRoom();
            }
        }
    }

    /**
     * Creates one room button sized from dimension resources; a long name stays on one line and is
     * cut with an ellipsis once the maximum width is reached.
     */
    private Button getRoomButton(boolean setMargin) {
        Button roomButton = new Button(this);
        roomButton.setPadding(getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_padding_left), 0, getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_padding_right), 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_height));
        if (setMargin) {
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_margin_left), 0, 0, 0);
        }
        roomButton.setLayoutParams(params);
        roomButton.setBackgroundResource(R.drawable.button_white_outline);
        roomButton.setTextColor(getResources().getColorStateList(R.color.button_text_color_white));
        roomButton.setSingleLine(true);
        roomButton.setMinWidth(getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_min_width));
        roomButton.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_max_width));
        roomButton.setEllipsize(TextUtils.TruncateAt.END);
        roomButton.setGravity(Gravity.CENTER);
        roomButton.setTextColor(getResources().getColorStateList(R.color.button_text_color_white));
        FontUtils.setDefaultFont(this, roomButton);
        return roomButton;
    }

    /**
     * Loads mSelectedRoom into the interior form. swithRoomMode runs first because it clears the
     * form; filling the fields before it would wipe them.
     */
    private void bindRoom() {
        swithRoomMode(RoomMode.EDIT);
        edit_room_name.setText(mSelectedRoom.RoomName);
        edit_total_area.setText(mSelectedRoom.RoomArea);
        RadioButton radioButtonSelectedInteriorProduct = null;
        if (mSelectedRoom.PaintType.equalsIgnoreCase(radio_kids_world.getText().toString().trim()))
            radioButtonSelectedInteriorProduct = radio_kids_world;
        if (mSelectedRoom.PaintType.equalsIgnoreCase(radio_plain.getText().toString().trim()))
            radioButtonSelectedInteriorProduct = radio_plain;
        if (mSelectedRoom.PaintType.equalsIgnoreCase(radio_texture.getText().toString().trim()))
            radioButtonSelectedInteriorProduct = radio_texture;
        if (mSelectedRoom.PaintType.equalsIgnoreCase(radio_wall_fashion.getText().toString().trim()))
            radioButtonSelectedInteriorProduct = radio_wall_fashion;
        // Checking a condition radio fires onCheckedChanged, which rebuilds the interior product
        // list; that is why the saved product is selected afterwards, in the loop below.
        if (mSelectedRoom.Paint.equalsIgnoreCase("Painting"))
            radio_freshpaint.setChecked(true);
        else
            radio_repaint.setChecked(true);
        radioButtonSelectedInteriorProduct.setChecked(true);
        radio_group_paint_type.setCheckedButton(radioButtonSelectedInteriorProduct);
        // Searches radioButtons, which after the rebuild holds the interior buttons, for the id
        // parsed from productId.
        for (RadioButton chkItem : radioButtons) {
            if (chkItem.getId() == Integer.parseInt(mSelectedRoom.productId)) {
                chkItem.setChecked(true);
                radio_group_interior_product_name.setCheckedButton(chkItem);
                break;
            }
        }

        // Redisplays the stored date as dd/MM/yyyy and copies year, month and day from that text
        // into mSelectedCalendar.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        text_start_date.setText(formatter.format(mSelectedRoom.StartDate));
        if (mSelectedCalendar == null) {
            mSelectedCalendar = Calendar.getInstance();
        }
        String date[] = text_start_date.getText().toString().split("/");
        if (date.length == 3) {
            mSelectedCalendar.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));
        }
    }

    /**
     * Switches the interior form between adding and editing. Both modes clear the form and set
     * button visibility; ADD also deselects every room button and resets mRoomIndex, and EDIT
     * disables Continue.
     */
    public void swithRoomMode(RoomMode roomMode) {
        if (roomMode == RoomMode.ADD) {
            mRoomMode = RoomMode.ADD;
            text_room_details.setVisibility(View.VISIBLE);
            mRoomIndex = 0;
            text_room_name.setText("Room " + (mProject.RoomList.size() + 1) + " Name");
            clearFields();
            for (int i = 0; i < linear_room_container.getChildCount(); i++) {
                linear_room_container.getChildAt(i).setSelected(false);
            }
            button_cancel.setVisibility(View.GONE);
            button_delete.setVisibility(View.GONE);
            button_save.setVisibility(View.GONE);
            button_add_new_room.setVisibility(View.VISIBLE);

            button_continue.setEnabled(true);
        } else if (roomMode == RoomMode.EDIT) {
            mRoomMode = RoomMode.EDIT;
            text_room_details.setVisibility(View.GONE);
            // Uses mRoomIndex, so the index must be set before switching, as RoomClickListener
            // does.
            text_room_name.setText("Room " + (mRoomIndex + 1) + " Name");
            clearFields();
            button_cancel.setVisibility(View.VISIBLE);
            button_delete.setVisibility(View.VISIBLE);
            button_save.setVisibility(View.VISIBLE);
            button_add_new_room.setVisibility(View.GONE);

            button_continue.setEnabled(false);
        }
    }

    /**
     * Fills the cost strings on a room. Interior: the area is the carpet area times 3.5,
     * multiplied by the product's lower and upper cost rates; labour is 1.35 times the lower and
     * 1.6 times the upper material figure, and totals add the two.
     */
    private void calculatePaintingCost(PPRoom myroom) {
        if (isInterior) {
            float lowerRange, higherRange;
            float labourLowerRange, labourHigherRange;
            float netLowerRange, netHigherRange;
            float carpetArea = Float.parseFloat(myroom.RoomArea);
            //FOR INTERIOR WALL
            //Room Area = Carpet Area * 3.5 sq. ft.
            float roomArea = carpetArea * 3.5f;
            PPProduct product;
            // Painting rooms look up the product in the fresh-paint catalogue, others in the
            // repaint catalogue, by the id parsed from productId.
            if (myroom.Paint.equalsIgnoreCase("Painting"))
                product = Products.getProductFromId(Integer.parseInt(myroom.productId));
            else
                product = Products.getProductFromId_repaint(Integer.parseInt(myroom.productId));

            lowerRange = Float.parseFloat(product.getLowerLimitCost()) * roomArea;
            higherRange = Float.parseFloat(product.getUpperLimitCost()) * roomArea;

            // Example: carpet 100 gives area 350; with rates 10 and 12 the material range is 3500
            // to 4200, labour 4725 to 6720 and the totals 8225 to 10920.
            labourLowerRange = 1.35f * lowerRange;
            labourHigherRange = 1.6f * higherRange;

            netLowerRange = lowerRange + labourLowerRange;
            netHigherRange = higherRange + labourHigherRange;

            myroom.lowerMaterialCost = "" + lowerRange;
            myroom.higherMaterialCost = "" + higherRange;
            myroom.lowerLabourCost = "" + labourLowerRange;
            myroom.higherLabourCost = "" + labourHigherRange;
            myroom.lowerTotalCost = "" + netLowerRange;
            myroom.higherTotalCost = "" + netHigherRange;

            // The displayed text shows only the material range with two decimals, e.g. Rs. 3500.00
            // - Rs. 4200.00; with # before the point, a value below 1 prints without a leading
            // zero, such as .50.
            DecimalFormat df = new DecimalFormat("#.00");

            myroom.paintingCost = "Rs. " + df.format(lowerRange) + " - " + "Rs. " + df.format(higherRange);
        } else {
            calculateForExterior(myroom);
        }
    }

    /**
     * Exterior costs: for each product, primer, putty and paint each cost rate times number of
     * coats times area, the wall product over the paintable wall area and the wood product over
     * the door plus window area. The six lower and six upper figures are summed into the material
     * range.
     */
    private void calculateForExterior(PPRoom exteriorRoom) {
        PPProduct wallPaintProduct;
        PPProduct woodPaintProduct;

        // Both products come from the same catalogue, chosen by the room's Paint value.
        if (exteriorRoom.Paint.equalsIgnoreCase("Painting")) {
            wallPaintProduct = Products.getProductFromId(Integer.parseInt(exteriorRoom.productId_wallPaint));
            woodPaintProduct = Products.getProductFromId(Integer.parseInt(exteriorRoom.productId_woodPaint));
        } else {
            wallPaintProduct = Products.getProductFromId_repaint(Integer.parseInt(exteriorRoom.productId_wallPaint));
            woodPaintProduct = Products.getProductFromId_repaint(Integer.parseInt(exteriorRoom.productId_woodPaint));
        }

        float Wall_Primer_LMC_LL, Wall_Primer_LMC_UL, Wall_Putty_LMC_LL, Wall_Putty_LMC_UL, Wall_Paint_LMC_LL, Wall_Paint_LMC_UL;
        float Wood_Primer_LMC_LL, Wood_Primer_LMC_UL, Wood_Putty_LMC_LL, Wood_Putty_LMC_UL, Wood_Paint_LMC_LL, Wood_Paint_LMC_UL;
        float materialCostLowerLimit, materialCostUpperLimit;
        float doorWindowArea;
        float labourCostLowerLimit, labourCostUpperLimit;
        float totalCostLowerLimit, totalCostUpperLimit;

        //wall calculation
        Wall_Primer_LMC_LL = Float.parseFloat(wallPaintProduct.getPrimerLLMCost()) * Float.parseFloat(wallPaintProduct.getPrimerNoCoats()) * extRoomAreaForPaintCalc;
        // Example: a primer rate of 2 with 1 coat over a paintable area of 348 gives 696.
        Wall_Primer_LMC_UL = Float.parseFloat(wallPaintProduct.getPrimerULMCost()) * Float.parseFloat(wallPaintProduct.getPrimerNoCoats()) * extRoomAreaForPaintCalc;

        Wall_Putty_LMC_LL = Float.parseFloat(wallPaintProduct.getPuttyLLMCost()) * Float.parseFloat(wallPaintProduct.getPuttyNoCoats()) * extRoomAreaForPaintCalc;
        Wall_Putty_LMC_UL = Float.parseFloat(wallPaintProduct.getPuttyULMCost()) * Float.parseFloat(wallPaintProduct.getPuttyNoCoats()) * extRoomAreaForPaintCalc;

        Wall_Paint_LMC_LL = Float.parseFloat(wallPaintProduct.getPaintLLMCost()) * Float.parseFloat(wallPaintProduct.getPaintNoCoats()) * extRoomAreaForPaintCalc;
        Wall_Paint_LMC_UL = Float.parseFloat(wallPaintProduct.getPaintULMCost()) * Float.parseFloat(wallPaintProduct.getPaintNoCoats()) * extRoomAreaForPaintCalc;

        // Any component below 1 counts as 0, e.g. a rate of 0.002 with 1 coat over 348 gives 0.696
        // and adds nothing to the sum.
        if (Wall_Primer_LMC_LL < 1)
            Wall_Primer_LMC_LL = 0;
        if (Wall_Primer_LMC_UL < 1)
            Wall_Primer_LMC_UL = 0;
        if (Wall_Putty_LMC_LL < 1)
            Wall_Putty_LMC_LL = 0;
        if (Wall_Putty_LMC_UL < 1)
            Wall_Putty_LMC_UL = 0;
        if (Wall_Paint_LMC_LL < 1)
            Wall_Paint_LMC_LL = 0;
        if (Wall_Paint_LMC_UL < 1)
            Wall_Paint_LMC_UL = 0;
        //   end Wall Calculation

        //wood calculation
        doorWindowArea = doorArea + windowArea;
        // Empty space is not part of the wood area; with a door area of 36 and a window area of 16
        // the wood area is 52.
        Wood_Primer_LMC_LL = Float.parseFloat(woodPaintProduct.getPrimerLLMCost()) * Float.parseFloat(woodPaintProduct.getPrimerNoCoats()) * doorWindowArea;
        Wood_Primer_LMC_UL = Float.parseFloat(woodPaintProduct.getPrimerULMCost()) * Float.parseFloat(woodPaintProduct.getPrimerNoCoats()) * doorWindowArea;

        Wood_Putty_LMC_LL = Float.parseFloat(woodPaintProduct.getPuttyLLMCost()) * Float.parseFloat(woodPaintProduct.getPuttyNoCoats()) * doorWindowArea;
        Wood_Putty_LMC_UL = Float.parseFloat(woodPaintProduct.getPuttyULMCost()) * Float.parseFloat(woodPaintProduct.getPuttyNoCoats()) * doorWindowArea;

        Wood_Paint_LMC_LL = Float.parseFloat(woodPaintProduct.getPaintLLMCost()) * Float.parseFloat(woodPaintProduct.getPaintNoCoats()) * doorWindowArea;
        Wood_Paint_LMC_UL = Float.parseFloat(woodPaintProduct.getPaintULMCost()) * Float.parseFloat(woodPaintProduct.getPaintNoCoats()) * doorWindowArea;

        if (Wood_Primer_LMC_LL < 1)
            Wood_Primer_LMC_LL = 0;
        if (Wood_Primer_LMC_UL < 1)
            Wood_Primer_LMC_UL = 0;
        if (Wood_Putty_LMC_LL < 1)
            Wood_Putty_LMC_LL = 0;
        if (Wood_Putty_LMC_UL < 1)
            Wood_Putty_LMC_UL = 0;
        if (Wood_Paint_LMC_LL < 1)
            Wood_Paint_LMC_LL = 0;
        if (Wood_Paint_LMC_UL < 1)
            Wood_Paint_LMC_UL = 0;
        //end wood calculation

        materialCostLowerLimit = Wall_Primer_LMC_LL + Wood_Primer_LMC_LL + Wall_Putty_LMC_LL + Wood_Putty_LMC_LL + Wall_Paint_LMC_LL + Wood_Paint_LMC_LL;
        materialCostUpperLimit = Wall_Primer_LMC_UL + Wood_Primer_LMC_UL + Wall_Putty_LMC_UL + Wood_Putty_LMC_UL + Wall_Paint_LMC_UL + Wood_Paint_LMC_UL;

        // Same multipliers as the interior case: labour is 1.35 times the lower and 1.6 times the
        // upper material cost.
        labourCostLowerLimit = materialCostLowerLimit * 1.35f;
        labourCostUpperLimit = materialCostUpperLimit * 1.6f;

        totalCostLowerLimit = materialCostLowerLimit + labourCostLowerLimit;
        totalCostUpperLimit = materialCostUpperLimit + labourCostUpperLimit;
        exteriorRoom.lowerMaterialCost = materialCostLowerLimit + "";
        exteriorRoom.higherMaterialCost = materialCostUpperLimit + "";

        exteriorRoom.lowerLabourCost = labourCostLowerLimit + "";
        exteriorRoom.higherLabourCost = labourCostUpperLimit + "";

        exteriorRoom.lowerTotalCost = totalCostLowerLimit + "";
        exteriorRoom.higherTotalCost = totalCostUpperLimit + "";

        DecimalFormat df = new DecimalFormat("#.00");

        // As in the interior case, only the material range is shown; labour and totals stay in the
        // room's strings.
        exteriorRoom.paintingCost = "Rs. " + df.format(materialCostLowerLimit) + " - " + "Rs. " + df.format(materialCostUpperLimit);
    }


    /**
     * Sends the whole project, rooms under RoomList, as the data field of a fetchprocessdetails
     * request; the reply arrives in onTaskComplete with ASYNC_FETCH_ROOMS_PROCESS_LIST. An
     * exception while building the request is printed and nothing is sent.
     */
    private void fetchRoomsProcessList() {
        try {
            // The current user id is attached before serialising, so it travels with the request.
            mProject.UserID = ApplicationVariables.USER_ID + "";

            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("Section", "fetchprocessdetails"));
            valuePairs.add(new BasicNameValuePair("data", mProject.toJsonObject("RoomList", "ProcessList")));
            RESTServiceTask task = new RESTServiceTask(this, "https://planner.example/webservices/handlersmobile/ProjectPlannerHandler.ashx", true, "", false, this, ASYNC_FETCH_ROOMS_PROCESS_LIST);
            task.execute(valuePairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply back into mProject, now reading rooms under DetailRoomList, and opens the
     * timelines screen with that JSON. Any exception, including a reply that is not JSON, is
     * printed and the user stays on this screen.
     */
    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case ASYNC_FETCH_ROOMS_PROCESS_LIST:

                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // The project name held before parsing wins over the reply's, unless it was
                    // empty.
                    String oldProjectName = "";
                    if (mProject != null) {
                        oldProjectName = mProject.ProjectName;
                    }
                    mProject.parseJSON(jsonResponse, "DetailRoomList", "ProcessList");
                    if (!oldProjectName.equalsIgnoreCase("")) {
                        mProject.ProjectName = oldProjectName;
                    }
                    // Set again after parsing, so the JSON passed on carries the current user id.
                    mProject.UserID = ApplicationVariables.USER_ID + "";

                    // This screen finishes after starting the timelines screen, so going back from
                    // there does not return here.
                    Intent intentTimeLine = new Intent(this, ProjectPlannerTimelinesActivity.class);
                    intentTimeLine.putExtra(ProjectPlannerTimelinesActivity.EXTRA_PROJECT_PLANNER_JSON, mProject.toJsonObject("DetailRoomList", "ProcessList"));
                    startActivity(intentTimeLine);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Only a radio becoming checked matters: fresh paint, interior or exterior, rebinds the
     * fresh-paint catalogues, and repaint rebinds the repaint ones. The group selections are
     * cleared first because the buttons they point to are about to be removed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == radio_freshpaint && isChecked) {
            radio_group_interior_product_name.setCheckedButton(null);
            bindProductList(true);
        }
        if (buttonView == radio_freshpaint_exterior && isChecked) {
            radio_group_exterior_wallpaint_name.setCheckedButton(null);
            radio_group_exterior_woodpaint_name.setCheckedButton(null);
            bindProductList(true);
        }
        if (buttonView == radio_repaint && isChecked) {
            radio_group_interior_product_name.setCheckedButton(null);
            bindProductList(false);
        }
        if (buttonView == radio_repaint_exterior && isChecked) {
            radio_group_exterior_wallpaint_name.setCheckedButton(null);
            radio_group_exterior_woodpaint_name.setCheckedButton(null);
            bindProductList(false);
        }
    }
}
