// Stand-in for the vzan live-video open API (/api/v1/...): topics, channels, topic classes, and the live page itself.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.Store.Channel;
import stubserver.Store.Topic;

/** Replies are {code, msg, dataobj} with code the string "0" on success, as vzan answers. */
class Live {

    static void routes(Map<String, StubServer.Route> routes) {
        routes.put("/api/v1/topic/get_list", Live::topicList);
        routes.put("/api/v1/topic/get_classfiy", request -> reply("0", "ok", Store.classfiys));
        routes.put("/api/v1/channel/get_list", Live::channelList);
        routes.put("/api/v1/channel/get_channel_topic_list", Live::channelTopics);
        routes.put("/api/v1/get_channel_info", Live::channelInfo);
        routes.put("/api/v1/token/get_token", request -> reply("0", "ok", Mall.map("token", UUID.randomUUID().toString().replace("-", ""))));
        routes.put("/api/v1/chat/get_msg", request -> reply("0", "ok", new ArrayList<>()));
        routes.put("/api/v1/api/login/mobilelogin.html", routes.get("/api/login/mobilelogin.html"));
        routes.put("/api/v1/api/common/getsmcode", routes.get("/api/common/getsmcode"));
    }

    private static Map<String, Object> reply(String code, String msg, Object dataobj) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("dataobj", dataobj);
        return reply;
    }

    private static <T> List<T> page(List<T> all, StubServer.Request request) {
        int page = Math.max(1, request.number("page"));
        int size = request.number("page_size") > 0 ? request.number("page_size") : 50;
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Topics whose title holds "title", of channel "cid" and class "classfiy_id" when those are not 0. */
    private static Object topicList(StubServer.Request request) {
        String title = request.param("title") == null ? "" : request.param("title").trim();
        int cid = Math.max(0, request.number("cid"));
        int classfiy = Math.max(0, request.number("classfiy_id"));
        List<Topic> found = new ArrayList<>();
        for (Topic topic : Store.topics) {
            if (topic.title.contains(title) && (cid == 0 || topic.cid == cid) && (classfiy == 0 || topic.classfiy_id == classfiy)) {
                found.add(topic);
            }
        }
        return reply("0", "ok", page(found, request));
    }

    private static Channel channel(int cid) {
        for (Channel channel : Store.channels) {
            if (channel.cid == cid) {
                channel.topic_count = 0;
                for (Topic topic : Store.topics) {
                    channel.topic_count += topic.cid == cid ? 1 : 0;
                }
                return channel;
            }
        }
        return null;
    }

    private static Object channelList(StubServer.Request request) {
        List<Channel> list = new ArrayList<>();
        for (Channel channel : Store.channels) {
            list.add(channel(channel.cid));
        }
        return reply("0", "ok", page(list, request));
    }

    private static Object channelTopics(StubServer.Request request) {
        Channel channel = channel(request.number("cid"));
        if (channel == null) {
            return reply("4004", "频道不存在", new ArrayList<>());
        }
        List<Topic> list = new ArrayList<>();
        for (Topic topic : Store.topics) {
            if (topic.cid == channel.cid) {
                list.add(topic);
            }
        }
        return reply("0", "ok", list);
    }

    private static Object channelInfo(StubServer.Request request) {
        Channel channel = channel(request.number("cid"));
        return channel == null ? reply("4004", "频道不存在", null) : reply("0", "ok", channel);
    }

    /** The page a topic's watch_url opens; each visit counts one viewer. Null for an unknown topic. */
    static String watchPage(int id) {
        for (Topic topic : Store.topics) {
            if (topic.id == id) {
                topic.pv++;
                String state = topic.status == -1 ? "预告" : topic.status == 0 ? "回放" : "直播中";
                return "<html><head><meta charset=\"utf-8\"><title>" + topic.title + "</title></head><body><h1>" + topic.title
                        + "</h1><p>" + state + " · " + topic.start_time + "</p><img src=\"" + topic.banner + "\" width=\"100%\"><p>"
                        + topic.introduce + "</p></body></html>";
            }
        }
        return null;
    }
}
