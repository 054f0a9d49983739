/*
 * Robolectric tests for the label template list, with the API and resource base URLs pointed at a
 * local StandInServer started before each test and stopped after it. The template cache directory
 * is emptied and the recent-template preference reset first, so each test starts with no cached
 * catalogue. The tests open the list from a create-settings screen and follow a template through
 * its detail page into LabelEditActivity. They also switch the printer model and load the list
 * from a cached file when the API path fails.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.server.StandInServer;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.util.GsonUtils;
import com.pritarel.labeltec.widget.label.LabelDragViewGroup;
import com.pritarel.labeltec.widget.label.LabelEditViewGroup;
import com.pritarel.labeltec.widget.label.LabelTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Templates from the stand-in server, from the create screen's template button. */
public class LabelTemplateListTest extends ScreenTestSupport {
    private StandInServer server;
    private File cache;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // The base URLs are static fields on Constant; pointing both at the server makes the
        // catalogue and its resources load from it.
        Constant.apiBaseUrl = server.baseUrl();
        Constant.resourcesBaseUrl = server.baseUrl();
        // The cached files are removed so the list has to fetch, which makes the first test's
        // cache-file check prove that this run wrote the file.
        cache = new File(Constant.labelTemplateListDirPath);
        cache.mkdirs();
        for (File file : cache.listFiles()) {
            file.delete();
        }
        // Clears the recent-template list so the recent group holds nothing from earlier tests.
        AppPrefs.setRecentUsedLabelTemplate(AppContext.getInstance(), "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The template list for that printer with its rows shown. */
    private LabelTemplateListActivity openTemplates(String device, int rows) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putString("label_create_device", device);
        bundle.putBoolean("label_create_or_settins", true);
        bundle.putSerializable("label_create_rotate", Constant.LabelPrintRotate.no);
        bundle.putInt("label_create_width", 40);
        bundle.putInt("label_create_height", 30);
        bundle.putSerializable("label_create_paper_type", Constant.LabelPaperType.gap);
        LabelCreateSettingsActivity create = start(LabelCreateSettingsActivity.class, new Intent().putExtras(bundle));
        // The template button starts the list screen, which is built from that intent.
        create.findViewById(R.id.cv_label_create_template).performClick();
        LabelTemplateListActivity templates = start(LabelTemplateListActivity.class, nextStarted(create));
        RecyclerView list = templates.findViewById(R.id.rv_label_template_list);
        // Rows are bound after the catalogue loads, so the test waits for the expected count.
        waitFor(() -> list.getChildCount() == rows);
        assertEquals(rows, list.getChildCount());
        return templates;
    }

    /** The intent as Android hands it over: through a parcel. */
    private static Intent delivered(Intent intent) {
        // Writing the intent to a Parcel and reading it back serializes the extras the way a
        // delivery between processes does. The app's class loader is then set so the serialized
        // LabelDraftInfoTable inside can be read back.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(LabelDraftInfoTable.class.getClassLoader());
        return copy;
    }

    @Test
    public void templateFromTheServerOpensInItsPageThenInTheEditorAndJoinsTheRecentList() throws Exception {
        // the 9510's own template, 12 mm wide: it opens in its size with its text inside the label
        LabelTemplateListActivity templates = openTemplates("9510", 1);
        // The fetched catalogue is written to the cache under this name.
        assertTrue(new File(cache, "label_template_category_en_1.json").isFile());

        ((RecyclerView) templates.findViewById(R.id.rv_label_template_list)).getChildAt(0).performClick();
        PrinterDraftDetailActivity detail = start(PrinterDraftDetailActivity.class, delivered(nextStarted(templates)));
        ImageView picture = detail.findViewById(R.id.iv_label_draft_detail);
        // The preview picture loads later, so the test waits for a drawable.
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        // A template's page hides the print button.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_label_draft_bottom_print).getVisibility());

        detail.findViewById(R.id.ll_label_draft_bottom_edit).performClick();
        LabelEditActivity editor = start(LabelEditActivity.class, delivered(nextStarted(detail)));
        LabelDragViewGroup canvas = editor.findViewById(R.id.dvg_label_edit);
        // The canvas fills later with the label background and one text item.
        waitFor(() -> canvas.getChildCount() == 2);
        assertEquals("File", ((LabelTextView) canvas.getChildAt(1)).getText());
        assertEquals("12×30mm", ((TextView) editor.findViewById(R.id.tv_label_edit_size)).getText().toString());
        idle(0);
        View label = canvas.getChildAt(0), text = canvas.getChildAt(1);
        // Each edge of the text is pulled in by half the handle size before the comparison. The
        // selection frame may therefore reach past the label, but the text itself must lie inside
        // it.
        int frame = LabelEditViewGroup.HANDLE_SIZE >> 1; // a view's selection frame around its text
        assertTrue(label.getLeft() < text.getLeft() + frame && text.getRight() - frame < label.getRight()
                && label.getTop() < text.getTop() + frame && text.getBottom() - frame < label.getBottom());

        // The recent list is stored as JSON in the preferences. After the template is opened it
        // holds one entry that keeps the gap10 interval.
        List<LabelDraftInfoTable> recent = GsonUtils.getInstance().getGson().fromJson(
                AppPrefs.getRecentUsedLabelTemplate(AppContext.getInstance()), new TypeToken<List<LabelDraftInfoTable>>() {}.getType());
        assertEquals(1, recent.size());
        assertEquals(Constant.LabelPaperGapInterval.gap10.getValue(), recent.get(0).getPaperGapInterval());
        // the list opens on the recent group, which now holds the template
        ExpandableListView groups = openTemplates("9510", 1).findViewById(R.id.elv_label_template_category);
        assertFalse(groups.isGroupExpanded(1));
    }

    @Test
    public void pickingAModelWithoutTemplatesEmptiesTheList() throws Exception {
        // the 9509 has no template in the catalogue: the 9520's row goes and the groups still lay out
        LabelTemplateListActivity templates = openTemplates("9520", 1);
        // The model dialog lists device names; the 9509 choice and then OK are clicked in list
        // order.
        templates.findViewById(R.id.tv_label_template_select_device).performClick();
        ArrayList<View> choice = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(choice, "9509", View.FIND_VIEWS_WITH_TEXT);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(choice, "OK", View.FIND_VIEWS_WITH_TEXT);
        choice.forEach(View::performClick);
        ExpandableListView groups = templates.findViewById(R.id.elv_label_template_category);
        // Measuring and laying out at 400 by 800 makes the groups lay out after the change, as
        // they would on screen.
        groups.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 400, 800);
        idle(0);
        assertEquals(0, ((RecyclerView) templates.findViewById(R.id.rv_label_template_list)).getChildCount());
    }

    @Test
    public void serverErrorShowsTheCachedCatalogue() throws Exception {
        // The cached copy is the catalogue file from the test resources. Its {server} placeholder
        // is replaced with this server's URL so the links inside resolve.
        String json = new String(Files.readAllBytes(new File(getClass().getResource("/server-data/file/template/label_template_category_en_1.json").toURI()).toPath()), StandardCharsets.UTF_8);
        Files.write(new File(cache, "label_template_category_en_1.json").toPath(), json.replace("{server}", server.baseUrl()).getBytes(StandardCharsets.UTF_8));
        // The API base now points at a path that should fail, while resources still load from the
        // server.
        Constant.apiBaseUrl = server.baseUrl() + "missing/";

        // openTemplates waits for and asserts one row, so the test passes only if the list falls
        // back to the cached catalogue.
        openTemplates("9520", 1);
    }
}
