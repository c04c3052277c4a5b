// The page of the web share: it talks to the phone's server (the routes of HttpChannelInitializer).
var current = { type: null, data: "" };
var deleteType = { REQUEST_POSTS_IMAGELIST: "deleteImage", REQUEST_POSTS_VIDEOLIST: "deleteVideo",
    REQUEST_POSTS_AUDIOLIST: "deleteMusic", REQUEST_POSTS_DOCSLIST: "deleteDoc" };
var category = { REQUEST_POSTS_IMAGELIST: "CATEGORY_IMAGE", REQUEST_POSTS_CALLERY: "CATEGORY_IMAGE",
    REQUEST_POSTS_VIDEOLIST: "CATEGORY_VIDEO", REQUEST_POSTS_AUDIOLIST: "CATEGORY_AUDIO",
    REQUEST_POSTS_DOCSLIST: "CATEGORY_DOC", REQUEST_POSTS_APPLIST: "CATEGORY_APP" };

function $(id) { return document.getElementById(id); }
function state(text) { $("state").textContent = text; }

function connect(type) {
    return fetch("/connect?webconnecttype=" + type).then(function (r) { return r.json(); });
}

function post(path, body) {
    return fetch(path, { method: "POST", body: JSON.stringify(body) }).then(function (r) { return r.json(); });
}

function items(info) {
    if (Array.isArray(info)) return info;
    return info.list || [];
}

function albums(folders) {
    var box = $("list");
    box.innerHTML = "";
    Object.keys(folders).forEach(function (name) {
        var row = document.createElement("div");
        row.innerHTML = "<a href='#'></a>";
        row.querySelector("a").textContent = name + " (" + folders[name].folderCnt + ")";
        row.querySelector("a").onclick = function () { show(folders[name].photoInfo.photoList); return false; };
        box.appendChild(row);
    });
}

function show(list) {
    var box = $("list");
    box.innerHTML = "";
    list.forEach(function (item) {
        if (item.group || (item.photo === false && !item.savePath)) return;
        var path = item.path || item.savePath;
        var name = item.name || item.fileName || item.title || item.appName || path;
        var row = document.createElement("div");
        row.innerHTML = "<input type='checkbox'><img><a></a> <span></span>";
        row.querySelector("input").value = path;
        var link = row.querySelector("a");
        link.textContent = name;
        // a folder's link downloads it as a zip
        link.href = "/download/" + encodeURIComponent(name) + "?fileuri=" + encodeURIComponent(path);
        if (item.directory) {
            row.querySelector("img").outerHTML = "<a href='#'>&#128193; open</a> ";
            row.querySelector("a").onclick = function () { load("REQUEST_POSTS_FILELIST", path); return false; };
        } else {
            var img = row.querySelector("img");
            img.src = item.packageName ? "/thumb?packagename=" + encodeURIComponent(item.packageName)
                : "/thumb?fileuri=" + encodeURIComponent(path);
            if (item.savePath) img.onclick = function () { window.open("/bigthumb?fileuri=" + encodeURIComponent(path)); };
            row.querySelector("span").textContent = item.size || item.mFileSize || "";
        }
        box.appendChild(row);
    });
}

function load(type, data) {
    current = { type: type, data: data || "" };
    post("/channel", { type: type, data: current.data, sortCondition: 0, condition: "" }).then(function (info) {
        if (type === "REQUEST_POSTS_HOMEDATA") {
            $("list").textContent = info.model + ": " + info.imageCount + " photos, " + info.videoCount + " videos, "
                + info.audioCount + " songs, " + info.docCount + " documents, " + info.appCount + " apps";
            return;
        }
        if (type === "REQUEST_POSTS_CALLERY") albums(info.folders);
        else show(items(info));
    });
}

function upload(files) {
    var group = "" + Date.now();
    Array.prototype.forEach.call(files, function (file) {
        var query = "size=" + file.size + "&name=" + encodeURIComponent(file.name) + "&uploadGroupid=" + group;
        fetch("/preupload?" + query + "&type=" + encodeURIComponent(file.type || "application/octet-stream")
                + "&preview=" + encodeURIComponent(file.name) + "&uploadPaths=" + encodeURIComponent(current.data)).then(function (r) {
            return r.json();
        }).then(function (answer) {
            if (answer.status === -2) { alert("Not enough space on the phone"); return; }
            var form = new FormData();
            form.append("file", file);
            return fetch("/upload?" + query, { method: "POST", body: form });
        });
    });
}

function checked() {
    var paths = [];
    document.querySelectorAll("#list input:checked").forEach(function (box) { paths.push(box.value); });
    return paths;
}

function openSocket() {
    var ws = new WebSocket("ws://" + location.host + "/ws", "v1.webshare.example");
    ws.onopen = function () { ws.send("language"); };
    ws.onmessage = function (event) {
        var text = event.data;
        if (text.indexOf("language:") === 0) document.documentElement.lang = text.substring(9).replace("_", "-");
        else if (text === "close") state("disconnected");
        else if (text.indexOf("downloadFile:") === 0) location.href = text.substring(13);
        else if (text.indexOf("type_notify_recent") >= 0 && current.type === "REQUEST_POSTS_RECENTFILE") load(current.type, "");
    };
}

document.querySelectorAll("nav button").forEach(function (button) {
    button.onclick = function () { load(button.dataset.type, ""); };
});
$("search").onclick = function () {
    post("/search", { mSearchKey: $("key").value, mSearchType: 1 }).then(show);
};
$("upload").onchange = function () { upload(this.files); };
$("delete").onclick = function () {
    post("/operation", { type: deleteType[current.type] || "deleteFile", data: checked() }).then(function () {
        load(current.type, current.data);
    });
};
$("download").onclick = function () {
    var id = "" + Date.now();
    post("/download", { id: id, type: category[current.type] || "CATEGORY_FILE", data: checked() }).then(function () {
        location.href = "/download/files?id=" + id;
    });
};
$("disconnect").onclick = function () {
    connect("WEBCONNECTTYPE_DIDCONNECT").then(function () { state("disconnected"); });
};

connect("WEBCONNECTTYPE_FIRST").then(function (answer) {
    if (answer.status !== 0) { state("rejected"); return; }
    state("connected");
    openSocket();
    setInterval(function () { connect("WEBCONNECTTYPE_TICK"); }, 20000);
    fetch("/getVivoshareDownloadId").then(function (r) { return r.json(); }).then(function (offer) {
        if (offer.error) location.href = "/download/files?id=" + encodeURIComponent(offer.error);
    });
    load("REQUEST_POSTS_HOMEDATA", "");
});
