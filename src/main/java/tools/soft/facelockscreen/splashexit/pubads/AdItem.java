/*
 * Plain holder for one interstitial ad as AdsLoader.parseAds builds it: name, install link, icon
 * URL, banner URL and description, all strings that start null. PublisherInterstitial copies these
 * into its shared state and loads the two image URLs.
 */
package tools.soft.facelockscreen.splashexit.pubads;

public class AdItem {
    private String name;
    private String link;
    private String iconLink;
    private String bannerLink;
    private String description;

    public AdItem() {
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
    public String getBannerLink() {
        return bannerLink;
    }
    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) { this.description = description; }
}
