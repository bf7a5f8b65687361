package com.is.android.views.communities;

/**
 * A community that users can join. The membership rule says how: "OPEN" needs nothing, "CODE"
 * needs a code and "EMAIL_AND_CODE" an e-mail address and then a code.
 */
public class Community {

    private String id;
    private String name;
    private String imageUrl;
    private String membershipRule;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMembershipRule() {
        return membershipRule;
    }

    public void setMembershipRule(String membershipRule) {
        this.membershipRule = membershipRule;
    }
}
