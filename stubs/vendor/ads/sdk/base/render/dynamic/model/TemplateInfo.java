// Stand-in for the ad SDK's dynamic-render template record (id and checksum), which cannot be had here.
package vendor.ads.sdk.base.render.dynamic.model;

public final class TemplateInfo {
    public final String id;
    public final String md5;

    public TemplateInfo(String id, String md5) {
        this.id = id;
        this.md5 = md5;
    }
}
