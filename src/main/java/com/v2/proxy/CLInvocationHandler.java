/*
 * Builds a dynamic proxy that forwards every call, equals, hashCode and toString included, by
 * reflection to the CameraSdk instance.
 */
package com.v2.proxy;

import android.content.Context;

import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.ServerEnv;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// 使用动态代理实现 SDK API 的注册
public class CLInvocationHandler implements InvocationHandler {  // 定义动态代理类，实现动态代理功能

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        try {
            // Fetches getInstance() on every call instead of caching it. Reflection throws
            // IllegalArgumentException unless that object implements the method's declaring
            // interface.
            return method.invoke(CameraSdk.getInstance(), args);    // 根据具体方法的不同，分别调用 CameraSdk 实现的接口
        } catch (InvocationTargetException e) {
            // Rethrows the SDK method's own exception rather than the reflection wrapper.
            throw e.getCause();
        }
    }


    /*
        接口所在类加载器：desc.getClassLoader()；
        接口数组：desc.getInterfaces()；
        所有对代理接口的方法调用都会委派给 InvocationHandler 处理
    */

    public static SDKProtocol initSDK(Class<?> desc, Context context, String friendlyCompany, String friendlyApp, ServerEnv serverEnv) {
        CameraSdk.init(context, friendlyCompany, friendlyApp, serverEnv);
        // The proxy implements only the interfaces that desc itself declares, so the cast needs
        // SDKProtocol among them.
        return (SDKProtocol) Proxy.newProxyInstance(desc.getClassLoader(), desc.getInterfaces(), new CLInvocationHandler());
    }
}
