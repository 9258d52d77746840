/*
 * Plain holder for one promoted app as SplashLoader parses it: a display name, the link opened for
 * it and an icon image URL, all strings that start null.
 */
package tools.soft.facelockscreen.splashexit.model;

public class AppItem {
    private String name;
    private String link;
    private String iconLink;

    public AppItem() {
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) { this.link = link; }
    public String getIconLink() {
        return iconLink;
    }
    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
