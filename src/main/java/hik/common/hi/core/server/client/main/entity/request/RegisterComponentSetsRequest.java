/*
 * Names a component set and lists the component ids registered under it; HiCoreServiceApiImpl
 * fills both fields.
 */
package hik.common.hi.core.server.client.main.entity.request;

import java.util.List;

/**
 * 组件集注册请求体：组件集名称和其中的组件。
 */
public class RegisterComponentSetsRequest {
    public String componentSet;
    public List<String> components;
}
