/*
 * Keeps a snapshot of one panel setting so it can be put back later. Each subclass copies its
 * value from a Panel when it is built or when setPanelData is called again. restore writes the
 * value onto the Panel tagged to the given view and saves only that field through the item DAO.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.model.Panel;

public abstract class RestorePanelData {
    /**
     * restore expects the view's tag to be a Panel. setPanelData replaces the snapshot, so calling
     * it after an edit moves the point that restore returns to.
     */
    public abstract void restore(DesktopPanelView curPanelView);
    public abstract void setPanelData(Panel panel);

    public static class RestoreOutMarginData extends RestorePanelData {
        private int outMargin;

        public RestoreOutMarginData(Panel panel) {
            this.outMargin = panel.getOutMargin();
        }

        @Override
        public void setPanelData(Panel panel) {
            this.outMargin = panel.getOutMargin();
        }

        @Override
        public void restore(DesktopPanelView curPanelView) {
            Panel panel = (Panel) curPanelView.getTag();
            panel.setOutMargin(outMargin);
            LauncherApplication.getInstance().getItemDao().save(panel, "outMargin");
        }
    }

    public static class RestoreInMarginData extends RestorePanelData {
        private int inMargin;

        public RestoreInMarginData(Panel panel) {
            this.inMargin = panel.getInMargin();
        }

        @Override
        public void setPanelData(Panel panel) {
            this.inMargin = panel.getInMargin();
        }

        @Override
        public void restore(DesktopPanelView curPanelView) {
            Panel panel = (Panel) curPanelView.getTag();
            panel.setInMargin(inMargin);
            LauncherApplication.getInstance().getItemDao().save(panel, "inMargin");
        }
    }

    public static class RestoreGridData extends RestorePanelData {
        private int numCellX;
        private int numCellY;

        public RestoreGridData(Panel panel) {
            this.numCellX = panel.getNumXCells();
            this.numCellY = panel.getNumYCells();
        }

        @Override
        public void setPanelData(Panel panel) {
            this.numCellX = panel.getNumXCells();
            this.numCellY = panel.getNumYCells();
        }

        @Override
        public void restore(DesktopPanelView curPanelView) {
            // Unlike the margin snapshots, the grid is applied to the view as well as to the
            // model. Both cell counts are then saved together.
            Panel panel = (Panel) curPanelView.getTag();
            curPanelView.setGridSize(numCellX, numCellY);
            panel.setGridSize(numCellX, numCellY);
            LauncherApplication.getInstance().getItemDao().save(panel, "numXCells", "numYCells");
        }
    }
}
