package app.report;

/**
 * The report part of a record: its type (the event within the record's category) and its body.
 */
public class ReportBuilder {
    public int type;
    public ReportBody body;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ReportBody getBody() {
        return body;
    }

    public void setBody(ReportBody body) {
        this.body = body;
    }
}
