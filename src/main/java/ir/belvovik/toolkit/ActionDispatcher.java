/*
 * Turns user input on tagged widgets into action strings and passes them to
 * Midlet.instance.processAction. Click events arrive at handleEvent, which fills the widget's tag
 * with ContentLayout.fillValues and runs it. Property notifications arrive at onNotify, which
 * first puts the toggle's checked state or the combo box's selected value into the tag. Each path
 * catches and prints its own exceptions, so a failing action never reaches the caller.
 */
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.media.MediaPlaylist;

import unnamed.ComboBox;
import unnamed.Event;
import unnamed.EventHandler;
import unnamed.NotificationListener;
import unnamed.ToggleItem;
import unnamed.Widget;

public final class ActionDispatcher implements NotificationListener, EventHandler {

    public final void handleEvent(Event e) {
        try {
            // Combo boxes are skipped here because their actions are sent from onNotify when their
            // "Value" part changes.
            if (e.getSource() instanceof ComboBox) {
                return;
            }
            if (e.getSource() instanceof Widget) {
                Widget widget = (Widget) e.getSource();
                if (null != widget.getTag()) {
                    Midlet.instance.processAction(ContentLayout.fillValues(widget, widget.getTag().toString()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onNotify(java.lang.Object target, String partName) {

        if (target instanceof ToggleItem
                && "State".equals(partName)) {
            ToggleItem s = (ToggleItem) target;
            // Mode 1 runs the action on every state change, on or off. Mode 2, below, runs it only
            // when the toggle turns on. Both replace "{#CHECKED}" and "@@checked@@" with "true" or
            // "false", so a tag "set?x={#CHECKED}" becomes "set?x=true" when the toggle is on.
            if (s.getMode2() == 1
                    && null != s.getTag()) {

                String action = MediaPlaylist.replaceAll(MediaPlaylist.replaceAll(s.getTag().toString(), "{#CHECKED}", s.isOn() ? "true" : "false"), "@@checked@@", s.isOn() ? "true" : "false");
                System.out.println(action);
                action = ContentLayout.fillValues(s, action);
                try {
                    Midlet.instance.processAction(action);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (s.getMode2() == 2
                    && null != s.getTag()
                    && s.isOn()) {

                String action = MediaPlaylist.replaceAll(MediaPlaylist.replaceAll(s.getTag().toString(), "{#CHECKED}", s.isOn() ? "true" : "false"), "@@checked@@", s.isOn() ? "true" : "false");
                System.out.println(action);
                action = ContentLayout.fillValues(s, action);

                try {
                    Midlet.instance.processAction(action);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        } else if (target instanceof ComboBox
                && "Value".equals(partName)) {

            ComboBox s = (ComboBox) target;

            if (null != s.getTag()) {

                // The selection is cast to ComboItem. Its value replaces "{#combo_value}" in the
                // tag before fillValues runs.
                ComboItem item = (ComboItem) s.getSelected();

                String action = ContentLayout.fillValues(s, MediaPlaylist.replaceAll(s.getTag().toString(), "{#combo_value}", item.value));

                try {
                    Midlet.instance.processAction(action);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
