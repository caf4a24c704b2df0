/*
 * A VPN server entry with a name, permission type, strength level and tag. The name doubles as its
 * Node id, and getStrongImage maps the strength level to a level drawable.
 */
package com.pelbetec.product.service.model;

import com.pelbetec.product.vpn.R;

public class VpnItem extends Node {
    private String name; //国家名字
    private String type; //权限类型
    private int stone; //强度级别
    private String tag; //标识名字

    /**
     * Items with the same name return the same id.
     */
    @Override
    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getStone() {
        return stone;
    }

    public String getTag() {
        return tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStone(int stone) {
        this.stone = stone;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Levels 1 to 5 each map to their own drawable. Any other value falls back to the level 1
     * image, including 0, which JsonParse gives for a missing "vpnstone". So -1 is never returned.
     */
    public int getStrongImage() {
        int imgId = -1;
        switch (this.stone) {
            case 1:
                imgId = R.drawable.level_w;
                break;
            case 2:
                imgId = R.drawable.level_o;
                break;
            case 3:
                imgId = R.drawable.level_t;
                break;
            case 4:
                imgId = R.drawable.level_s;
                break;
            case 5:
                imgId = R.drawable.level_y;
                break;
            default:
                imgId = R.drawable.level_w;
        }
        return imgId;
    }
}
