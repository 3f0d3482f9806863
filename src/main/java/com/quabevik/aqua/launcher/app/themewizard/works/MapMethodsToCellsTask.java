/*
 * Binds each method of a theme wizard template to a launcher item in the current workspace. For
 * every template panel it takes the desktop panel at the same index and binds each method either
 * to the whole panel, when the method has no grid, or to the cell item whose cell position and
 * span equal the method's grid. The lists are collected in a map keyed by panel index and stored
 * under "key_method_map". Progress is reported once per panel.
 */
package com.quabevik.aqua.launcher.app.themewizard.works;

import android.graphics.Rect;

import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse;
import com.quabevik.aqua.launcher.app.themewizard.model.TemplateInfo;
import com.quabevik.aqua.launcher.app.themewizard.model.TemplateMethod;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.WorkQueue.ProgressTask;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMethodsToCellsTask extends ProgressTask {
    private TemplateInfo templateInfo;
    private Workspace workspace;

    public MapMethodsToCellsTask(TemplateInfo templateInfo) {
        this.templateInfo = templateInfo;
    }

    @Override
    public void run(WorkContext wc) {
        // Needs an earlier work to have put the workspace under "workspace"; without it, the first
        // desktop lookup throws.
        workspace = (Workspace)wc.get("workspace");

        Map<Integer, List<TemplateMethod>> methodMap = new HashMap<Integer, List<TemplateMethod>>();

        List<ThemeWizardTemplateResponse.Panel> panels = templateInfo.getPanels();
        int size = panels.size();
        // Progress per panel: with getProgress() at 100 and three panels, delta is 33, so the
        // last report is 99.
        int delta = (size == 0 ? getProgress() : Math.round((float)getProgress()/size));
        int progress = 0;

        for (ThemeWizardTemplateResponse.Panel panel : panels) {
            int panelIndex = panel.getIndex();
            List<TemplateMethod> panelMethods = new ArrayList<TemplateMethod>();

            for (ThemeWizardTemplateResponse.Method method : panel.getMethods()) {
                TemplateMethod templateMethod = new TemplateMethod(panelIndex, method);
                // A null grid rect, from an empty grid string, means the method applies to the
                // desktop panel itself.
                boolean desktopPanelMapping = (templateMethod.getGridRect() == null);

                // Assumes the desktop has a child panel at every index the template uses.
                Panel desktopPanel = (Panel)workspace.getDesktop().getChildAt(panelIndex);

                if (desktopPanelMapping) {
                    templateMethod.setItem(desktopPanel);
                    panelMethods.add(templateMethod);
                    continue;
                }

                Rect gridRect = templateMethod.getGridRect();
                // The first matching cell wins, and a method that matches no cell is left out of
                // the list entirely.
                for (AbsItem item : desktopPanel.children()) {
                    if (!(item instanceof CellItem)) {
                        continue;
                    }

                    CellItem cellItem = (CellItem)item;
                    if (matchesCell(cellItem.getCellRect(), gridRect)) {
                        templateMethod.setItem(cellItem);
                        panelMethods.add(templateMethod);
                        break;
                    }
                }
            }

            // If two template panels share an index, the later list replaces the earlier one.
            methodMap.put(panelIndex, panelMethods);

            progress += delta;
            reportProgress(progress, getProgress());
        }

        wc.put("key_method_map", methodMap);
    }

    /**
     * Right and bottom are compared with spans because TemplateMethod stores spans in those
     * fields. Grid "0,1,2,2" matches only a cell at x 0, y 1 spanning 2 by 2, and a null on either
     * side never matches.
     */
    private boolean matchesCell(CellRect cellRect, Rect wizardCellRect) {
        return wizardCellRect != null && cellRect != null
                && wizardCellRect.left == cellRect.getCellX()
                && wizardCellRect.top == cellRect.getCellY()
                && wizardCellRect.right == cellRect.getSpanX()
                && wizardCellRect.bottom == cellRect.getSpanY();
    }
}
