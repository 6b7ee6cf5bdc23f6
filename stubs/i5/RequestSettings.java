// Stand-in for the Play services common-service request settings (the string the call sends).
package i5;

public final class RequestSettings {

    public String l;
}
