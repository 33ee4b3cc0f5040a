/*
 * Reshapes a freshly parsed list of material entries in place before display. It converts jump
 * URLs through McProtocolAdapter and regroups children according to each top-level entry's type.
 * For types 5 and 6, subs are replaced by a header followed by paired rows. Type 2 moves children
 * past the first two into new rows inserted into the top-level list, types 3 and 4 retag their
 * children as 820, and type 9 only converts child URLs. Both the top-level list and type-2 subs
 * lists must allow add and remove.
 */
package cn.garmevio.materialcenter.entity.adapter;

import cn.garmevio.materialcenter.entity.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：处理结构调整
 */
public class MaterialInfoAdapter {
    /**
     * 主要处理结构
     */
    public static void convert(List<MaterialInfo> list) {
        if (list != null && !list.isEmpty()) {
            // The size is read again on every pass because type-2 handling inserts entries after
            // i. The loop then visits those inserted rows, which converts the jump URLs of the
            // children moved into them.
            for (int i = 0; i < list.size(); i++) {
                MaterialInfo parent = list.get(i);
                parent.setJumpUrl(McProtocolAdapter.convert(parent.getJumpUrl()));
                int type = parent.getType();
                List<MaterialInfo> subs = parent.getSubs();
                switch (type) {
                    case 5:
                    case 6:
                        List<MaterialInfo> infos = new ArrayList<>();
                        // The header copies the parent's title, desc, thumbnail and author fields,
                        // and it gets type 5 whether the parent is type 5 or type 6.
                        MaterialInfo codeImage = new MaterialInfo(5);
                        codeImage.setTitle(parent.getTitle());
                        codeImage.setDesc(parent.getDesc());
                        codeImage.setThumbUrl(parent.getThumbUrl());
                        codeImage.setAuthor(parent.getAuthor());
                        codeImage.setAuthorAvatarUrl(parent.getAuthorAvatarUrl());
                        infos.add(codeImage);
                        if (subs != null && !subs.isEmpty()) {
                            int size = subs.size();
                            for (int j = 0; j < size; j++) {
                                subs.get(j).setJumpUrl(McProtocolAdapter.convert(subs.get(j).getJumpUrl()));
                                // Subs are paired from each even index. With 3 subs this adds the
                                // rows (s0, s1) and (s2), so the last row holds a single item when
                                // the count is odd.
                                if (j % 2 == 0) {
                                    MaterialInfo subParent = new MaterialInfo(2);
                                    List<MaterialInfo> childList = new ArrayList<>();
                                    childList.add(subs.get(j));
                                    if ((j + 1) < size) {
                                        childList.add(subs.get(j + 1));
                                    }
                                    subParent.setSubs(childList);
                                    infos.add(subParent);
                                }
                            }
                        }
                        List<MaterialInfo> extSubs = parent.getExtSubs();
                        if (extSubs != null && !extSubs.isEmpty()) {
                            // A type-647 entry comes before the extras. Each extra is retagged 648
                            // and paired the same way into type-648 entries that hold the pair in
                            // extSubs. For example, 3 subs and 2 extras give the subs list
                            // [header, (s0,s1), (s2), 647, (e0,e1)].
                            infos.add(new MaterialInfo(647));
                            for (int j = 0; j < extSubs.size(); j++) {
                                extSubs.get(j).setType(648);
                                extSubs.get(j).setJumpUrl(McProtocolAdapter.convert(extSubs.get(j).getJumpUrl()));
                                if (j % 2 == 0) {
                                    MaterialInfo extSubParent = new MaterialInfo(648);
                                    List<MaterialInfo> extSubChild = new ArrayList<>();
                                    extSubChild.add(extSubs.get(j));
                                    if ((j + 1) < extSubs.size()) {
                                        extSubChild.add(extSubs.get(j + 1));
                                    }
                                    extSubParent.setExtSubs(extSubChild);
                                    infos.add(extSubParent);
                                }
                            }
                        }
                        // Only subs is replaced; the parent's original extSubs list stays set on
                        // it.
                        parent.setSubs(infos);
                        break;
                    case 2:
                        if (subs != null && !subs.isEmpty()) {
                            int inserted = 0;
                            for (int j = 0; j < subs.size(); j++) {
                                MaterialInfo child = subs.get(j);
                                // The first two children stay in the parent, and their URLs are
                                // converted here.
                                if ((j + 1) <= 2) {
                                    child.setJumpUrl(McProtocolAdapter.convert(child.getJumpUrl()));
                                    continue;
                                }
                                // From index 3 on, each odd index closes a pair. With children
                                // [a,b,c,d,e,f], (c,d) goes into a new type-2 entry at i+1 and
                                // (e,f) at i+2, which leaves [a,b] in the parent; an unpaired last
                                // child stays in the parent. Removing j before j-1 keeps index j-1
                                // valid, and stepping j back by 2 makes the next pass look at
                                // index 2 again, where the following item has slid.
                                if (j % 2 != 0) {
                                    MaterialInfo subParent = new MaterialInfo(2);
                                    List<MaterialInfo> childList = new ArrayList<>();
                                    childList.add(subs.get(j - 1));
                                    childList.add(subs.get(j));
                                    subParent.setSubs(childList);
                                    list.add(i + (++inserted), subParent);
                                    subs.remove(j);
                                    subs.remove(j - 1);
                                    j -= 2;
                                }
                            }
                        }
                        break;
                    case 3:
                    case 4:
                        if (subs != null && !subs.isEmpty()) {
                            for (MaterialInfo child : subs) {
                                // Children of types 3 and 4 are retagged 820, which also changes
                                // the item type they report for display.
                                child.setType(820);
                                child.setJumpUrl(McProtocolAdapter.convert(child.getJumpUrl()));
                            }
                        }
                        break;
                    case 9:
                        if (subs != null && !subs.isEmpty()) {
                            for (MaterialInfo child : subs) child.setJumpUrl(McProtocolAdapter.convert(child.getJumpUrl()));
                        }
                        break;
                }
            }
        }
    }
}
