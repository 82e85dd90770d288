package app.model;

/**
 * One open page visit, kept by ActivityTracker from the activity's start to its stop: the page
 * (the activity's toString), the page shown before it, when it started and the visit id of its
 * page-start record.
 */
public class PageVisitRecord {
    public String pageName;
    public String referrerName;
    public long startTime;
    public String visitId;

    public PageVisitRecord(String pageName, String referrerName, long startTime, String visitId) {
        this.pageName = pageName;
        this.referrerName = referrerName;
        this.startTime = startTime;
        this.visitId = visitId;
    }

    public PageVisitRecord(String pageName, long startTime, String visitId) {
        this(pageName, null, startTime, visitId);
    }

    public String getPageName() {
        return pageName;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVisitId() {
        return visitId;
    }
}
