package cz.nordevio.adamviewer.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One page of a page tab.
 */
public class Page {

    private List<Integer> categories;
    private KladnoType kladnoType;
    private String title;
    private String subtitle;
    private String dateFrom;
    private String link;
    private Image image;
    private String img_url;
    private List<Content> contentList;

    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public KladnoType getKladnoType() {
        return kladnoType;
    }

    public void setKladnoType(KladnoType kladnoType) {
        this.kladnoType = kladnoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    /**
     * date_from as "yyyy-M-d H:m" (seconds may follow), or null when it doesn't parse.
     */
    public Date getDateFromAsDate() {
        try {
            return new SimpleDateFormat("yyyy-M-d H:m").parse(dateFrom);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * date_from for display, e.g. "7.5.2024 9:05", or null when there is no valid date.
     */
    public String getDateFromMoreNice() {
        Date date = getDateFromAsDate();
        return (date == null) ? null : new SimpleDateFormat("d.M.yyyy H:mm").format(date);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public List<Content> getContentList() {
        return contentList;
    }

    public void setContentList(List<Content> contentList) {
        this.contentList = contentList;
    }

    /**
     * Page tier from a #TOP#, #BASIC# or #FREE# title marker; HASHES_BUT_NO_TYPE when only the
     * subtitle holds a "#". The tier decides which marked parts of the content are shown.
     */
    public enum KladnoType {
        TOP, BASIC, FREE, HASHES_BUT_NO_TYPE
    }
}
