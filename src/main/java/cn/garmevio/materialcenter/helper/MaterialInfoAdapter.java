/*
 * Rewrites a list of material entries in place so every entry's jump URL is converted to an app
 * route and children are regrouped into the row shapes the layouts expect. Types 3 and 4 retag
 * their children, and type 9 only converts child URLs. Type 2 moves children past the second into
 * new paired rows inserted into the outer list while it is walked. Types 5 and 6 replace their
 * children with a header row followed by paired rows.
 */
package cn.garmevio.materialcenter.helper;

import cn.garmevio.materialcenter.entity.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MaterialInfo容错转换, 把多余的格式进行转换, 解决不同的布局
 *
 */
public class MaterialInfoAdapter {

    public static void convert(List<MaterialInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Re-reads size on each pass because type-2 handling inserts rows after i, and those rows
        // are then processed like any other entry.
        for (int i = 0; i < list.size(); i++) {
            MaterialInfo materialInfo = list.get(i);
            materialInfo.setJumpUrl(
                    McProtocolAdapter
                            .convert(materialInfo.getJumpUrl()));
            int type = materialInfo.getType();
            List<MaterialInfo> subs = materialInfo.getSubs();
            if (type == 3 || type == 4) {
                if (subs != null && !subs.isEmpty()) {
                    for (MaterialInfo info : subs) {
                        // Every child of a type 3 or 4 entry is retagged as 820.
                        info.setType(820);
                        info.setJumpUrl(
                                McProtocolAdapter.convert(info
                                        .getJumpUrl()));
                    }
                }
            } else if (type == 9) {
                if (subs != null && !subs.isEmpty()) {
                    for (MaterialInfo info : subs) {
                        info.setJumpUrl(McProtocolAdapter
                                .convert(info
                                        .getJumpUrl()));
                    }
                }
            } else if (type == 2) {
                if (subs != null && !subs.isEmpty()) {
                    // Counts the rows already inserted for this entry, so each new row lands right
                    // after the previous one.
                    int wrapNum = 0;
                    for (int j = 0; j < subs.size(); j++) {
                        MaterialInfo info = subs.get(j);

                        if (j > 1) {
                            // A later child at odd index j is paired with j-1 into a new type-2
                            // row. Rows are inserted after this item in order, so the outer loop
                            // visits them next and converts both URLs there.
                            if (j % 2 != 0) {
                                MaterialInfo wrapInfo = new MaterialInfo(2);
                                List<MaterialInfo> cellList = new ArrayList<>();
                                cellList.add(subs.get(j - 1));
                                cellList.add(subs.get(j));
                                wrapInfo.setSubs(cellList);
                                wrapNum++;
                                list.add(i + wrapNum, wrapInfo);
                                subs.remove(j);
                                subs.remove(j - 1);
                                // Stepping back two makes the next pass land on index 2 again,
                                // which now holds the next unpaired child. With six children, the
                                // entry keeps children 0 and 1, and rows (2,3) and (4,5) follow
                                // it.
                                j -= 2;
                            }
                        } else {
                            info.setJumpUrl(McProtocolAdapter.convert(info.getJumpUrl()));
                        }
                    }
                }
            } else if (type == 5
                    || type == 6) {
                // Header row of type 5, carrying the entry's title, description, thumbnail and
                // author fields.
                List<MaterialInfo> subList = new ArrayList<>();
                MaterialInfo headInfo = new MaterialInfo(5);
                headInfo.setTitle(materialInfo.getTitle());
                headInfo.setDesc(materialInfo.getDesc());
                headInfo.setThumbUrl(materialInfo.getThumbUrl());
                headInfo.setAuthor(materialInfo.getAuthor());
                headInfo.setAuthorAvatarUrl(materialInfo.getAuthorAvatarUrl());
                subList.add(headInfo);
                if (subs != null && !subs.isEmpty()) {
                    for (int j = 0; j < subs.size(); j++) {
                        subs.get(j).setJumpUrl(McProtocolAdapter.convert(subs.get(j).getJumpUrl()));
                        // Even indexes start a type-2 row that includes the next child if one
                        // exists, so five children give rows (0,1), (2,3) and (4).
                        if (j % 2 == 0) {
                            MaterialInfo wrapInfo = new MaterialInfo(
                                    2);
                            List<MaterialInfo> cellList = new ArrayList<>();
                            cellList.add(subs.get(j));
                            if (j + 1 < subs.size()) {
                                cellList.add(subs.get(j + 1));
                            }
                            wrapInfo.setSubs(cellList);
                            subList.add(wrapInfo);
                        }
                    }
                }

                List<MaterialInfo> extSubs = materialInfo.getExtSubs();
                if (extSubs != null && !extSubs.isEmpty()) {
                    // A bare 647 row separates the extra children. They are retagged 648 and
                    // paired the same way, but the pairs are stored in each row's extSubs rather
                    // than subs.
                    subList.add(new MaterialInfo(647));
                    for (int j = 0; j < extSubs.size(); j++) {
                        extSubs.get(j).setType(648);
                        extSubs.get(j).setJumpUrl(McProtocolAdapter.convert(extSubs.get(j).getJumpUrl()));

                        if (j % 2 == 0) {
                            MaterialInfo wrapInfo = new MaterialInfo(
                                    648);
                            List<MaterialInfo> cellList = new ArrayList<>();
                            cellList.add(extSubs.get(j));
                            if (j + 1 < extSubs.size()) {
                                cellList.add(extSubs.get(j + 1));
                            }
                            wrapInfo.setExtSubs(cellList);
                            subList.add(wrapInfo);
                        }
                    }
                }
                materialInfo.setSubs(subList);
            }
        }
    }
}
