/*
 * Lists the three kinds of change an editor can make: create, edit or delete.
 */
package activity.xink.vpn.editor;

public enum EditAction {
    CREATE,
    EDIT,
    DELETE;
}
