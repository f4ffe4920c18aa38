/*
 * Immutable holder of what one donation row displays: an icon resource with its tint colour, a
 * title, a description and a price string. The screen that builds these chooses the values;
 * nothing here checks them.
 */
package model;

/**
 * One donation option as the donation screen shows it.
 */
public class DonationItem {
    private final int iconRes;
    private final String title;
    private final String description;
    private final String price;
    private final int iconTint;

    public DonationItem(int iconRes, String title, String description, String price, int iconTint) {
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
        this.price = price;
        this.iconTint = iconTint;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public int getIconTint() {
        return iconTint;
    }
}
