/*
 * Captures one panel property from a Panel when constructed, then writes it back to the panel
 * behind a DesktopPanelView and saves just that property's fields through the application's item
 * DAO. Three subclasses cover grid size, inner margin and outer margin, and of these only the grid
 * size setting also updates the view itself. Callers build a setting from a panel and later call
 * applyTo; readFrom can refresh the held value in between.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.model.Panel;

public abstract class PanelSetting {
    public abstract void readFrom(Panel panel);
    public abstract void applyTo(DesktopPanelView panelView);

    public static class GridSizeSetting extends PanelSetting {
        private int numXCells;
        private int numYCells;

        public GridSizeSetting(Panel panel) {
            readFrom(panel);
        }

        @Override
        public void readFrom(Panel panel) {
            numXCells = panel.getNumXCells();
            numYCells = panel.getNumYCells();
        }

        @Override
        public void applyTo(DesktopPanelView panelView) {
            // The view's tag must hold its Panel, since any other tag makes this cast throw
            // ClassCastException.
            Panel panel = (Panel)panelView.getTag();
            panelView.setGridSize(numXCells, numYCells);

            panel.setGridSize(numXCells, numYCells);
            // Only the two grid columns are named, matching the two values this setting changed.
            LauncherApplication.getInstance().getItemDao().save(panel, "numXCells", "numYCells");
        }
    }

    public static class InMarginSetting extends PanelSetting {
        private int inMargin;

        public InMarginSetting(Panel panel) {
            readFrom(panel);
        }

        @Override
        public void readFrom(Panel panel) {
            inMargin = panel.getInMargin();
        }

        @Override
        public void applyTo(DesktopPanelView panelView) {
            Panel panel = (Panel)panelView.getTag();
            panel.setInMargin(inMargin);
            LauncherApplication.getInstance().getItemDao().save(panel, "inMargin");
        }
    }

    public static class OutMarginSetting extends PanelSetting {
        private int outMargin;

        public OutMarginSetting(Panel panel) {
            readFrom(panel);
        }

        @Override
        public void readFrom(Panel panel) {
            outMargin = panel.getOutMargin();
        }

        @Override
        public void applyTo(DesktopPanelView panelView) {
            Panel panel = (Panel)panelView.getTag();
            panel.setOutMargin(outMargin);
            LauncherApplication.getInstance().getItemDao().save(panel, "outMargin");
        }
    }
}
