package se.pridenex.kit.adrequestor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes the content the requested ads are shown around. Null values, empty lists and a zero
 * duration are left out of the request.
 */
public class ContentMetadata {

    private List<String> tags = new ArrayList<String>();
    private List<String> flags = new ArrayList<String>();
    private String category;
    private String contentPartner;
    private String contentForm;
    private String contentId;
    /**
     * In seconds.
     */
    private int duration;
    private Map<String, String> customParameters;

    public ContentMetadata() {
    }

    /**
     * Lists and the custom parameter map are copied, so the copy does not change with the
     * original.
     */
    public ContentMetadata(ContentMetadata other) {
        this.tags = new ArrayList<String>(other.tags);
        this.flags = new ArrayList<String>(other.flags);
        this.category = other.category;
        this.contentPartner = other.contentPartner;
        this.contentForm = other.contentForm;
        this.contentId = other.contentId;
        this.duration = other.duration;
        if (other.customParameters != null) {
            this.customParameters = new HashMap<String, String>(other.customParameters);
        }
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getFlags() {
        return flags;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContentPartner() {
        return contentPartner;
    }

    public String getContentForm() {
        return contentForm;
    }

    public void setContentForm(String contentForm) {
        this.contentForm = contentForm;
    }

    public String getContentId() {
        return contentId;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Negative values are rejected when ads are requested, not here.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Null unless set.
     */
    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Map<String, String> customParameters) {
        this.customParameters = customParameters;
    }
}
