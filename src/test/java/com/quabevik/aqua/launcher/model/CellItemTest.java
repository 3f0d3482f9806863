/*
 * Checks CellItem's cell-rect setter through an anonymous subclass whose newCopy returns null. The
 * setter keeps a copy rather than the caller's rect. Setting an equal rect leaves the version
 * unchanged, while resizing the original to 3 by 3 and setting it again adds exactly 1.
 */
package com.quabevik.aqua.launcher.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

/** CellItem.setCellRect copies the rect's values and bumps the item's version only when they change. */
public class CellItemTest {

    @Test
    public void setCellRectCopiesValuesAndBumpsVersionOnlyOnChange() {
        CellItem item = new CellItem() {
            @Override
            public AbsItem newCopy() {
                return null;
            }
        };
        CellRect rect = new CellRect(1, 2, 2, 1);
        item.setCellRect(rect);
        long version = item.getVersion();
        assertNotSame(rect, item.getCellRect());

        item.setCellRect(new CellRect(1, 2, 2, 1));
        assertEquals(version, item.getVersion());

        // The stored rect is still (1,2,2,1) after the caller's rect is resized, which shows it
        // was copied.
        rect.resize(3, 3);
        assertEquals(new CellRect(1, 2, 2, 1), item.getCellRect());
        item.setCellRect(rect);
        assertEquals(version + 1, item.getVersion());
        assertEquals(new CellRect(1, 2, 3, 3), item.getCellRect());
    }
}
