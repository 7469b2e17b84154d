/*
 * Shows planner projects as list rows with a title, start and end dates, and edit, timeline and
 * delete buttons, and drives what happens after a button is pressed. Each button carries its row
 * position as a tag. A click stores that position in mProjectIndex and either asks the listener to
 * delete after a confirmation dialog, or builds the target intent and posts a details request with
 * this adapter as the callback. onTaskComplete fills the chosen PPProject from the response, puts
 * its JSON on that intent, and opens the screen once the product lists for the project's surface
 * type exist. The intent and index are shared between a click and its later response, so a second
 * click before the response arrives replaces both.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.ProjectPlannerSurfaceDimensionActivity;
import com.renvivan.mycolourproject.ProjectPlannerTimelinesActivity;
import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.data.Products;
import com.renvivan.mycolourproject.listener.DeletePPProjectListener;
import com.renvivan.mycolourproject.model.PPProject;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.view.widget.AsianPaintDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPListAdapter extends BaseAdapter implements View.OnClickListener, AsyncTaskListener {
    /**
     * Caches the row's child views on the row's tag, so findViewById runs only when a row is first
     * inflated and not on every rebind.
     */
    static class ViewHolder {
        TextView text_title;
        TextView text_start_date;
        TextView text_end_date;

        Button button_edit;
        Button button_timeline;
        Button button_close;
    }

    /**
     * Receives the ProjectID once the user confirms a delete; in that path the adapter itself
     * neither removes the row nor calls the server.
     */
    DeletePPProjectListener listener;
    Context mContext;
    List<PPProject> mData;
    /**
     * Request codes travel with each RESTServiceTask and come back to onTaskComplete to pick the
     * branch, so they must stay distinct. 1001 to 1003 are project requests and 1004 to 1009 are
     * product-list stages.
     */
    private final int ASYNC_PROJECT_EDIT_MODE_REQUEST = 1001;
    private final int ASYNC_PROJECT_TIMELINE_MODE_REQUEST = 1002;
    private final int ASYNC_PROJECT_DELETE_REQUEST = 1003;
    private final int ASYNC_PP_INTERIOR_DATA_REQUEST = 1004;
    private final int ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST = 1005;
    private final int ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST = 1006;

    /**
     * Each REPAINT code marks the second request of a product pair, which asks for the same list
     * with System=Repainting instead of Painting.
     */
    private final int ASYNC_PP_INTERIOR_DATA_REQUEST_REPAINT = 1007;
    private final int ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST_REPAINT = 1008;
    private final int ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST_REPAINT = 1009;

    /**
     * Built by the edit or timeline click before its request goes out, then filled with extras and
     * started from onTaskComplete; it is null until the first such click.
     */
    Intent intentSurfaceDimensionOrTimeline = null;
    /**
     * Row of the most recent button click; onTaskComplete uses it to choose which project to fill,
     * so it must still point at that row when the response arrives.
     */
    int mProjectIndex = 0;

    public PPListAdapter(Context context, List<PPProject> data, DeletePPProjectListener callback) {
        mContext = context;
        this.listener = callback;
        mData = data;
    }

    /**
     * A null list shows as zero rows rather than throwing.
     */
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The id is the row position, not the project's ProjectID.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View cellView, ViewGroup parent) {
        if (cellView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            cellView = inflater.inflate(R.layout.list_item_pp_project, null);
            ViewHolder holder = new ViewHolder();
            holder.text_title = (TextView) cellView.findViewById(R.id.text_title);
            holder.text_start_date = (TextView) cellView.findViewById(R.id.text_start_date);
            holder.text_end_date = (TextView) cellView.findViewById(R.id.text_end_date);
            holder.button_edit = (Button) cellView.findViewById(R.id.button_edit);
            holder.button_timeline = (Button) cellView.findViewById(R.id.button_timeline);
            holder.button_close = (Button) cellView.findViewById(R.id.button_close);
            FontUtils.setDefaultFont(mContext, cellView);
            cellView.setTag(holder);
        }
        // Listeners and tags are set on every bind, not only at inflation, because a recycled row
        // may now stand for another position, and onClick reads the position back from this tag.
        ViewHolder holder = (ViewHolder) cellView.getTag();
        holder.button_edit.setOnClickListener(this);
        holder.button_edit.setTag(position);
        holder.button_timeline.setOnClickListener(this);
        holder.button_timeline.setTag(position);
        holder.button_close.setOnClickListener(this);
        holder.button_close.setTag(position);
        // Any failure while binding, such as a position past the end of mData, only prints a trace
        // and leaves the row's previous text in place.
        try {
            PPProject item = mData.get(position);
            holder.text_title.setText(item.ProjectName);
            // Dates show as two-digit day and month and four-digit year joined by hyphens; a
            // missing date is set to empty text so a recycled row does not keep an older project's
            // date.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            if (item.StartDate != null)
                holder.text_start_date.setText(sdf.format(item.StartDate));
            else
                holder.text_start_date.setText("");
            if (item.EndDate != null)
                holder.text_end_date.setText(sdf.format(item.EndDate));
            else
                holder.text_end_date.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellView;
    }

    /**
     * The adapter keeps the caller's list object itself and redraws at once.
     */
    public void putData(List<PPProject> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void onClick(View v) {
        // The tag is the Integer position set in getView, turned back into an int through its
        // string form; it is stored for every button, including delete.
        final int poition = Integer.parseInt(v.getTag().toString());
        mProjectIndex = poition;
        switch (v.getId()) {
            case R.id.button_close:
                // Delete only asks for confirmation here; the row and server data are left to the
                // listener.
                AsianPaintDialog dialog = new AsianPaintDialog(mContext, "Delete "
                        + mData.get(poition).ProjectName + " Project?",
                        new AsianPaintDialog.AsianPaintDialogListener() {

                            public void onPositiveAction() {
                                // mData is read when the user confirms, not at click time, so if
                                // the list was replaced meanwhile the ID comes from whatever
                                // project now sits at that position.
                                listener.onProjectDeleted(mData.get(poition).ProjectID
                                        );
                            }

                            public void onNegativeAction() {

                            }
                        });
                dialog.show();
                break;
            case R.id.button_edit:
                // Edit and timeline both fetch the project's details first; the screen opens only
                // from onTaskComplete.
                loadProjectEditMode(mData.get(poition).ProjectID);
                break;
            case R.id.button_timeline:
                loadProjectTimelineMode(mData.get(poition).ProjectID);
                break;
        }
    }

    private void loadProjectEditMode(String projectId) {
        // The intent is created before the request so the callback has a target, and the activity
        // chosen here is what the whole product-download chain finally opens.
        intentSurfaceDimensionOrTimeline = new Intent(mContext, ProjectPlannerSurfaceDimensionActivity.class);
            try {
                // Section selects the room-details query, UserId comes from the global user, and
                // projectid names the clicked project.
                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("Section", "fetchroomdetails"));
                postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
                postData.add(new BasicNameValuePair("projectid", projectId));
                RESTServiceTask task = new RESTServiceTask(mContext,
                        "https://www.vendor.example/webservices/handlersmobile/ProjectPlannerHandler.ashx", true, "", false, this,
                        ASYNC_PROJECT_EDIT_MODE_REQUEST);
                // Runs asynchronously; the reply arrives in onTaskComplete under the edit code. If
                // building or starting the task throws, only a trace is printed and no screen
                // opens.
                task.execute(postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void loadProjectTimelineMode(String projectId) {
        // Same flow as edit mode but targets the timelines screen and asks for room process
        // details, whose reply lists rooms under a different key.
        intentSurfaceDimensionOrTimeline = new Intent(mContext, ProjectPlannerTimelinesActivity.class);
            try {
                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("Section", "fetchroomprocessdetails"));
                postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
                postData.add(new BasicNameValuePair("projectid", projectId));
                RESTServiceTask task = new RESTServiceTask(mContext,
                        "https://www.vendor.example/webservices/handlersmobile/ProjectPlannerHandler.ashx", true, "", false, this,
                        ASYNC_PROJECT_TIMELINE_MODE_REQUEST);
                task.execute(postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    // Missing product lists are fetched one after another before the planner screen is opened.
    public void onTaskComplete(String result, int requestCode) {
        // Every branch either starts the prepared intent or sends exactly one further request with
        // the next code, so a chain has one request in flight at a time.
        switch (requestCode) {
            case ASYNC_PROJECT_EDIT_MODE_REQUEST:
                try {
                    // A result that is not a JSON object throws JSONException, which is caught
                    // below with a toast.
                    JSONObject pp_object = new JSONObject(result);
                    // The project at the stored index is updated in place, so the list item itself
                    // gains the parsed rooms and processes before being written back out as the
                    // extra with the same keys.
                    PPProject project = mData.get(mProjectIndex);
                    project.parseJSON(pp_object, "RoomList", "ProcessList");
                    intentSurfaceDimensionOrTimeline.putExtra(ProjectPlannerSurfaceDimensionActivity.EXTRA_PROJECT_PLANNER_JSON, project.toJsonObject("RoomList", "ProcessList"));

                    // Downloading is skipped when the list for the type is already non-empty. Only
                    // the wall-paint list is checked for Exterior. These checks are
                    // case-sensitive, so a type of "interior" always downloads the interior pair.
                    if ("Interior".equals(project.SurfaceType) && Products.interiorProductList != null && Products.interiorProductList.size() > 0) {
                        mContext.startActivity(intentSurfaceDimensionOrTimeline);
                    } else if ("Exterior".equals(project.SurfaceType) && Products.exteriorWallpaintProductList != null && Products.exteriorWallpaintProductList.size() > 0) {
                        mContext.startActivity(intentSurfaceDimensionOrTimeline);
                    } else {
                        // Any type other than Interior in any case, including null, takes the
                        // exterior chain. For example, Exterior with an empty wall-paint list runs
                        // four requests (walls painting, walls repainting, wood painting, wood
                        // repainting) before the screen opens.
                        if (project.SurfaceType != null && project.SurfaceType.equalsIgnoreCase("Interior")) {
                            List<NameValuePair> postData = new ArrayList<NameValuePair>();
                            RESTServiceTask task = new RESTServiceTask(mContext, "https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=QuickCalculatorWallimage&Location=Interior&areatype=Walls&System=Painting", true, "", false, PPListAdapter.this, ASYNC_PP_INTERIOR_DATA_REQUEST);
                            task.execute(postData);
                        } else {
                            List<NameValuePair> postData = new ArrayList<NameValuePair>();
                            RESTServiceTask task = new RESTServiceTask(mContext, "https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Walls&System=Painting", true, "", false, PPListAdapter.this, ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST);
                            task.execute(postData);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The intent stays built but is not started.
                    Toast.makeText(mContext, "Unable to load project. Please try again.", Toast.LENGTH_LONG).show();
                }
                break;
            case ASYNC_PROJECT_TIMELINE_MODE_REQUEST:
                try {
                    JSONObject pp_object = new JSONObject(result);
                    PPProject project = mData.get(mProjectIndex);
                    // Timeline replies list rooms under DetailRoomList. UserID is set before
                    // serialising so it is included in the extra.
                    project.parseJSON(pp_object, "DetailRoomList", "ProcessList");
                    project.UserID = ApplicationVariables.USER_ID + "";
                    intentSurfaceDimensionOrTimeline.putExtra(ProjectPlannerTimelinesActivity.EXTRA_PROJECT_PLANNER_JSON, project.toJsonObject("DetailRoomList", "ProcessList"));
                    // This static flag is set before the screen is opened, whether that happens
                    // now or at the end of a download chain; nothing here resets it.
                    ProjectPlannerTimelinesActivity.TIMELINEMODE = true;


                    // Same check and download choice as the edit branch.
                    if ("Interior".equals(project.SurfaceType) && Products.interiorProductList != null && Products.interiorProductList.size() > 0) {
                        mContext.startActivity(intentSurfaceDimensionOrTimeline);
                    } else if ("Exterior".equals(project.SurfaceType) && Products.exteriorWallpaintProductList != null && Products.exteriorWallpaintProductList.size() > 0) {
                        mContext.startActivity(intentSurfaceDimensionOrTimeline);
                    } else {


                        if (project.SurfaceType != null && project.SurfaceType.equalsIgnoreCase("Interior")) {
                            List<NameValuePair> postData = new ArrayList<NameValuePair>();
                            RESTServiceTask task = new RESTServiceTask(mContext, "https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=QuickCalculatorWallimage&Location=Interior&areatype=Walls&System=Painting", true, "", false, PPListAdapter.this, ASYNC_PP_INTERIOR_DATA_REQUEST);
                            task.execute(postData);
                        } else {
                            List<NameValuePair> postData = new ArrayList<NameValuePair>();
                            RESTServiceTask task = new RESTServiceTask(mContext, "https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Walls&System=Painting", true, "", false, PPListAdapter.this, ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST);
                            task.execute(postData);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Unable to load project. Please try again.", Toast.LENGTH_LONG).show();
                }
                break;
            case ASYNC_PROJECT_DELETE_REQUEST:
                try {
                    // The reply holds the full remaining project list under ProjectList. Each
                    // entry is parsed with the RoomList and ProcessList keys, and the whole list
                    // replaces mData.
                    JSONArray array = new JSONObject(result).getJSONArray("ProjectList");
                    List<PPProject> data = new ArrayList<PPProject>();
                    for (int i = 0; i < array.length(); i++) {
                        PPProject project = new PPProject(array.getJSONObject(i), "RoomList", "ProcessList");
                        data.add(project);
                    }
                    // Marks the project list as stale for other screens that read this global
                    // flag.
                    ApplicationVariables.IS_MAKE_IT_HAPPEN_PROJECT_LIST_DIRTY =true;
                    mData = data;
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "Project deleted successfully.", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    // On a parse failure only a trace is printed; the list, the flag and the
                    // screen stay unchanged and no toast is shown.
                    e.printStackTrace();
                }
                break;
            case ASYNC_PP_INTERIOR_DATA_REQUEST:

                // Interior chain, first stage: stores the painting list, then requests the
                // repainting list under the next code.
                Products.setInteriorProducts(result);
                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                RESTServiceTask task = new RESTServiceTask(mContext, "https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=QuickCalculatorWallimage&Location=Interior&areatype=Walls&System=Repainting", true, "", false, PPListAdapter.this, ASYNC_PP_INTERIOR_DATA_REQUEST_REPAINT);
                task.execute(postData);
                break;
            case ASYNC_PP_INTERIOR_DATA_REQUEST_REPAINT:

                // Last interior stage: opens the intent prepared by the original click.
                Products.setInteriorProducts_repaint(result);
                mContext.startActivity(intentSurfaceDimensionOrTimeline);
                break;
            case ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST:

                // Exterior chain, first stage: stores the wall painting list, then requests wall
                // repainting.
                Products.setExteriorWallpaintProducts(result);
                List<NameValuePair> postData5 = new ArrayList<NameValuePair>();
                RESTServiceTask task5 = new RESTServiceTask(mContext, "https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Walls&System=Repainting", true, "", false, PPListAdapter.this, ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST_REPAINT);
                task5.execute(postData5);
                break;
            case ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST_REPAINT:

                // Stores wall repainting, then requests wood painting.
                Products.setExteriorWallpaintProducts_repaint(result);
                List<NameValuePair> postData6 = new ArrayList<NameValuePair>();
                RESTServiceTask task6 = new RESTServiceTask(mContext, "https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Wood&System=Painting", true, "", false, PPListAdapter.this, ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST);
                task6.execute(postData6);
                break;
            case ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST:

                // Stores wood painting, then requests wood repainting.
                Products.setExteriorWoodpaintProducts(result);
                List<NameValuePair> postData7 = new ArrayList<NameValuePair>();
                RESTServiceTask task7 = new RESTServiceTask(mContext, "https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Wood&System=Repainting", true, "", false, PPListAdapter.this, ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST_REPAINT);
                task7.execute(postData7);

                break;
            case ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST_REPAINT:

                // Last exterior stage: opens the intent prepared by the original click.
                Products.setExteriorWoodpaintProducts_repaint(result);
                mContext.startActivity(intentSurfaceDimensionOrTimeline);
                break;

        }
    }
}
