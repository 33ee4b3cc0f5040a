/*
 * Builds and sends the requests for a photo-album service: folders, photos, storage volume and
 * uploads. Every operation comes as a pair of overloads. The synchronous one builds two fresh
 * maps, a shared header map from getTemplateMap() and a user map from getPrivateMap() plus its own
 * fields. It hands both, with an endpoint taken from APIConfig, to an AlbumUtils method and
 * returns that method's result. The asynchronous one runs the synchronous call on a new thread and
 * delivers the result to a RequestCallback, through a Handler when one is given. No state is kept
 * between calls.
 */
package cn.garmevio.storage2;

import android.os.Handler;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.storage2.entity.FolderInfos;
import cn.garmevio.storage2.entity.PhotoInfo;
import cn.garmevio.storage2.entity.PhotoInfos;

import java.util.HashMap;

public class AlbumRequest {
    /**
     * Returns a new map on each call, so callers may add to or change it without affecting later
     * requests. Version and app name are read from the APIConfig singleton at call time.
     */
    public static HashMap getTemplateMap() {
        HashMap map = new HashMap();
        map.put("version", APIConfig.getInstance().getApiVer());// 接口版本号
        map.put("os_type", "android"); // 系统类型
        // The timestamp is taken when the map is built, so two requests built a second apart carry
        // ctime values about 1000 ms apart.
        map.put("ctime", System.currentTimeMillis()); // 当前时间戳
        map.put("app_name", APIConfig.getInstance().getAppName()); // 应用名
        map.put("is_enc", 0); // 是否加密验证
        return map;
    }

    /**
     * Holds only the two credential fields. Each operation adds its own parameters to this map,
     * keeping them apart from the header map. Null credentials are stored as they are.
     */
    public static HashMap getPrivateMap(String account_id, String account_token) {
        HashMap map = new HashMap();
        map.put("user_id", account_id); // 用户id
        map.put("access_token", account_token); // token
        return map;
    }

    /**
     * 上传单张图片
     */
    public static BaseResponseInfo uploadPhoto(String account_id, String account_token, String folder_id, String path, String size, String w, String h, String date) {
        // Two maps are built here: request carries the client header fields, and map carries the
        // user's credentials plus this operation's fields. Both go to AlbumUtils as separate
        // arguments.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        map.put("folder_id", folder_id);
        // The value stored under img is the path string exactly as passed in. How it becomes
        // request data is decided inside AlbumUtils.folderTool.
        map.put("img", path);
        map.put("size", size);
        map.put("width", w);
        map.put("height", h);
        map.put("date", date);
        // folderTool is also used by create, update and delete of folders, by photo deletion and
        // by photo moves. All of them return a plain BaseResponseInfo.
        return AlbumUtils.folderTool(APIConfig.getInstance().getUploadPhotoApi(), request, map);
    }

    /**
     * Asynchronous form of the upload. It returns at once, and the result arrives only through
     * callback.
     */
    public static void uploadPhoto(final String account_id, final String account_token, final String folder_id, final String path, final String size, final String w, final String h, final String date, final Handler handler, final RequestCallback<BaseResponseInfo> callback) {
        // With a null callback this method does nothing at all: no thread is started and no
        // request is sent. A caller that wants the upload done without a result must still pass a
        // callback.
        if (callback != null) {
            // A new thread is created for every call. Ten calls in a row start ten threads that
            // run at the same time, with no ordering between their callbacks.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResponseInfo info = uploadPhoto(account_id, account_token, folder_id, path, size, w, h, date);
                    // Handler.post queues the callback on the handler's looper thread, for example
                    // the main thread when a main-thread Handler is passed. UI code in the
                    // callback therefore needs a handler.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        // With no handler, the callback runs on the worker thread that made the
                        // request.
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }

    /**
     * 获取图片信息
     */
    public static PhotoInfo getPhotoInfo(String account_id, String account_token, String photo_id) {
        // Sends only photo_id beside the credentials. The response is parsed by
        // AlbumUtils.getPhotoInfo into a PhotoInfo.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        map.put("photo_id", photo_id);
        return AlbumUtils.getPhotoInfo(APIConfig.getInstance().getGetPhotoApi(), request, map);
    }

    /**
     * Follows the same pattern as the upload overload. A null callback skips the request, and the
     * result is posted to the handler if one is given, otherwise delivered on the worker thread.
     */
    public static void getPhotoInfo(final String account_id, final String account_token, final String photo_id, final Handler handler, final RequestCallback<PhotoInfo> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final PhotoInfo info = getPhotoInfo(account_id, account_token, photo_id);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }

    /**
     * 获取容量信息
     *
     * @param account_id    用户id
     * @param account_token token
     * @param volume_unit   容量单位
     */
    public static PhotoInfo getVolume(String account_id, String account_token, String volume_unit) {
        // The volume result is returned as a PhotoInfo, the same type as getPhotoInfo, but parsed
        // by AlbumUtils.getVolume. volume_unit is forwarded unchanged.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        map.put("volume_unit", volume_unit);
        return AlbumUtils.getVolume(APIConfig.getInstance().getGetVolumeApi(), request, map);
    }

    /**
     * Asynchronous volume query. The callback is typed on PhotoInfo to match the synchronous
     * return.
     */
    public static void getVolume(final String account_id, final String account_token, final String volume_unit, final Handler handler, final RequestCallback<PhotoInfo> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final PhotoInfo info = getVolume(account_id, account_token, volume_unit);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }

    /**
     * 创建相册
     *
     * @param account_id    用户ID
     * @param account_token 认证token
     * @param text         相册名
     * @param summary      分组摘要
     * @param cover_img     封面图片
     */
    public static BaseResponseInfo createFolder(String account_id, String account_token, String text, String summary, String cover_img) {
        // The parameter text is sent under the key name. summary and cover_img are forwarded even
        // when null.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        map.put("name", text);// 相册名
        map.put("summary", summary); // 分组摘要
        map.put("cover_img_url",cover_img); // 封面图片
        return AlbumUtils.folderTool(APIConfig.getInstance().getCreateFolderApi(), request, map);
    }

    /**
     * The parameter here is called name, but it is passed into the text parameter of the
     * synchronous overload. Both reach the server under the same key.
     */
    public static void createFolder(final String account_id, final String account_token, final String name, final String summary, final String cover_img, final Handler handler, final RequestCallback<BaseResponseInfo> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResponseInfo info = createFolder(account_id, account_token, name,summary,cover_img);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }

    /**
     * 删除相册
     * @param account_id 用户ID
     * @param account_token 认证token
     * @param folder_id 相册id
     */
    public static BaseResponseInfo deleteFolder(String account_id, String account_token, String folder_id) {
        // Sends only folder_id beside the credentials and returns folderTool's result.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        map.put("folder_id",folder_id); // 相册id
        return AlbumUtils.folderTool(APIConfig.getInstance().getDeleteFolderApi(), request, map);
    }

    /**
     * Asynchronous delete. Nothing runs when callback is null.
     */
    public static void deleteFolder(final String account_id, final String account_token, final String folder_id,final Handler handler, final RequestCallback<BaseResponseInfo> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResponseInfo info = deleteFolder(account_id, account_token, folder_id);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }


    /**
     * 获取相册列表
     * @param account_id 用户ID
     * @param account_token 认证token
     */
    public static FolderInfos getFolderList(String account_id, String account_token) {
        // The page values are fixed, so this always asks for page 1 with a page size of 40.
        // Folders beyond that page cannot be fetched through this method.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        map.put("page","1"); // 分页：页码
        map.put("page_count","40"); // 分页：每页条数
        return AlbumUtils.getFolderList(APIConfig.getInstance().getGetFolderListApi(), request, map);
    }

    /**
     * Asynchronous folder list. The FolderInfos result reaches the callback on the handler's
     * thread when a handler is set.
     */
    public static void getFolderList(final String account_id, final String account_token, final Handler handler, final RequestCallback<FolderInfos> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final FolderInfos info = getFolderList(account_id, account_token);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }

    /**
     * 获取图片列表
     * @param account_id 用户ID
     * @param account_token 认证token
     */
    public static PhotoInfos getPhotoList(String account_id, String account_token,String folder_id) {
        // Asks for page 1 with a page size of 20 within the given folder. No argument selects
        // another page.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        // page is stored as the Integer 1, while page_count is the String "20". Their serialized
        // form depends on AlbumUtils.getPhotoList.
        map.put("page",1); // 分页：页码
        map.put("page_count","20"); // 分页：每页条数
        map.put("folder_id",folder_id);
        return AlbumUtils.getPhotoList(APIConfig.getInstance().getGetPhotoListApi(), request, map);
    }

    /**
     * Asynchronous photo list. folder_id is captured as a final variable so the worker thread can
     * read it.
     */
    public static void getPhotoList(final String account_id, final String account_token,final String folder_id, final Handler handler, final RequestCallback<PhotoInfos> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final PhotoInfos info = getPhotoList(account_id, account_token,folder_id);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }

    /**
     * 修改相册
     * @param account_id 用户ID
     * @param account_token 认证tokens
     */
    public static BaseResponseInfo updateFolder(String account_id, String account_token,String folder_id, String name, String summary,String cover_img) {
        // Sends every field, including unchanged ones. A null name, summary or cover_img is placed
        // in the map like any other value.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        map.put("folder_id",folder_id);
        map.put("name",name); // 相册名
        map.put("summary",summary); // 相册摘要
        map.put("cover_img_url",cover_img); // 封面图片
        return AlbumUtils.folderTool(APIConfig.getInstance().getUpdateFolderApi(), request, map);
    }

    /**
     * Asynchronous folder update. The arguments are passed in the same order as the synchronous
     * overload.
     */
    public static void updateFolder(final String account_id, final String account_token, final String folder_id, final String name,final String summary,final String cover_img, final Handler handler, final RequestCallback<BaseResponseInfo> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResponseInfo info = updateFolder(account_id, account_token,folder_id, name,summary,cover_img);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }

    /**
     * 删除图片
     * @param account_id 用户ID
     * @param account_token 认证tokens
     * @param folder_id 相册ID
     * @param photo_ids 图片ID
     */
    public static BaseResponseInfo deletePhotos(String account_id, String account_token,String folder_id, String photo_ids) {
        // photo_ids is a single string forwarded unchanged, so any list of several ids must
        // already be encoded by the caller.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        map.put("folder_id",folder_id);
        map.put("photo_ids",photo_ids);
        return AlbumUtils.folderTool(APIConfig.getInstance().getDeletePhotosApi(), request, map);
    }

    /**
     * Asynchronous photo deletion. Nothing runs when callback is null.
     */
    public static void deletePhotos(final String account_id, final String account_token, final String folder_id, final String photo_ids, final Handler handler, final RequestCallback<BaseResponseInfo> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResponseInfo info = deletePhotos(account_id, account_token,folder_id,photo_ids);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }

    /**
     * 移动图片
     * @param account_id 用户ID
     * @param account_token 认证token
     * @param old_folder_id 旧的相册ID
     * @param new_folder_id 新的相册ID
     * @param photo_id 图片ID
     */
    public static BaseResponseInfo movePhoto(String account_id, String account_token,String old_folder_id, String new_folder_id, HashMap photo_id) {
        // Unlike deletePhotos, the ids arrive as a HashMap, not a string.
        HashMap request = getTemplateMap();
        HashMap map = getPrivateMap(account_id, account_token);
        String photoIds = "photo_ids";
        map.put("old_folder_id",old_folder_id);
        map.put("new_folder_id",new_folder_id);
        // The whole caller-supplied map is nested as one value under photo_ids, so the user map
        // passed to folderTool holds a map inside a map. The caller's map object itself is stored,
        // so changing it before the request is built changes what is sent.
        map.put(photoIds,photo_id);
        return AlbumUtils.folderTool(APIConfig.getInstance().getMovePhotoApi(), request, map);
    }

    /**
     * Asynchronous move. The photo_id map is shared with the worker thread, not copied, so the
     * caller should not change it until the callback has run.
     */
    public static void movePhoto(final String account_id, final String account_token,final String old_folder_id, final String new_folder_id, final HashMap photo_id, final Handler handler, final RequestCallback<BaseResponseInfo> callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResponseInfo info = movePhoto(account_id, account_token,old_folder_id,new_folder_id,photo_id);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();

        }
    }
}
