/*
 * Serializable holder for the home page's three template beans: all, list and star. Lookups by id
 * go to the all-templates bean and return null or false when it is unset. initDefaultData replaces
 * all three with fresh objects, giving the plain list a placeholder shape.
 */
package cn.garmevio.pMix.material_center.output.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeDataBean implements Serializable {
    private TemplateListAllBean templateListAllBean;
    private TemplateListBean templateListBean;
    private TemplateListStarBean templateListStarBean;

    /**
     * Returns null when the all-templates bean has not been set.
     */
    public TemplateListAllBean.DataBean.RetDataBean.ListBean
    getDetailById(String id) {
        if (templateListAllBean == null)
            return null;
        return templateListAllBean.getDetailById(id);
    }

    public TemplateListAllBean getTemplateListAllBean() {
        return templateListAllBean;
    }

    public TemplateListBean getTemplateListBean() {
        return templateListBean;
    }

    public TemplateListStarBean getTemplateListStarBean() {
        return templateListStarBean;
    }

    /**
     * The list holds two references to one ListBean, and that bean holds four references to one
     * GroupBean with an empty id. Because the entries share objects, a change to one appears in
     * all of them. The all and star beans become new empty instances.
     */
    public void initDefaultData() {
        templateListBean = new TemplateListBean();
        TemplateListBean.DataBean bean1 = new TemplateListBean.DataBean();
        ArrayList<TemplateListBean.DataBean.RetDataBean.ListBean> list = new ArrayList<>();
        TemplateListBean.DataBean.RetDataBean.ListBean tmpBean = new TemplateListBean.DataBean.RetDataBean.ListBean();
        ArrayList<TemplateListBean.DataBean.RetDataBean.ListBean.GroupBean> groups = new ArrayList<>();
        TemplateListBean.DataBean.RetDataBean.ListBean.GroupBean groupBean = new TemplateListBean.DataBean.RetDataBean.ListBean.GroupBean();
        groupBean.setId("");
        groups.add(groupBean);
        groups.add(groupBean);
        groups.add(groupBean);
        groups.add(groupBean);
        tmpBean.setArt_id("");
        tmpBean.setGroup(groups);
        tmpBean.setName("");
        tmpBean.setStat_id("");
        list.add(tmpBean);
        list.add(tmpBean);
        TemplateListBean.DataBean.RetDataBean rBean = new TemplateListBean.DataBean.RetDataBean();
        rBean.setList(list);
        bean1.setRet_data(rBean);
        templateListBean.setData(bean1);
        templateListAllBean = new TemplateListAllBean();
        templateListStarBean = new TemplateListStarBean();
    }

    /**
     * 判断该id数据是否存在
     */
    public boolean isIdExist(String id) {
        // Returns false rather than delegating when the all-templates bean is unset.
        if (templateListAllBean == null) return false;
        return templateListAllBean.isIdExist(id);
    }


    public void setTemplateListAllBean(TemplateListAllBean templateListAllBean) {
        this.templateListAllBean = templateListAllBean;
    }

    public void setTemplateListBean(TemplateListBean templateListBean) {
        this.templateListBean = templateListBean;
    }

    public void setTemplateListStarBean(TemplateListStarBean templateListStarBean) {
        this.templateListStarBean = templateListStarBean;
    }
}
