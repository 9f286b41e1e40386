/*
 * A plain record of a group's id, title and member count, filled by getGroups.
 */
package syderel.contacts.vo;

public class GroupVO {
    public long _id;
    public String title;
    public int memberCount;
}
