"""Stand-in for the app's content server, written for this project.

It serves on this machine only (127.0.0.1) and answers the content API calls
the Android app makes under /api/, from data.json and settings.json next to
this file. Votes and installs live in memory; user submissions are appended to
submissions.jsonl next to this file (or to $CONTENT_SERVER_STORE).

Usage: python3 stubs/content-server/server.py [PORT]   (default port 8089)
"""
import json
import os
import sys
import threading
import time
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STORE = os.environ.get("CONTENT_SERVER_STORE") or os.path.join(HERE, "submissions.jsonl")

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
with open(os.path.join(HERE, "settings.json"), encoding="utf-8") as f:
    SETTINGS = json.load(f)

CATEGORIES = DATA["categories"]
ITEMS = {int(it["id"]): it for it in DATA["items"]}
LOCK = threading.Lock()
INSTALLS = []  # package names, one per new_install call


def newer_than(stamp):
    """Items added after stamp ("YYYY-MM-DD HH:MM:SS"); all items for an empty stamp."""
    stamp = (stamp or "").strip()
    return [it for it in ITEMS.values() if not stamp or it["added"] > stamp]


def parse_form(headers, body):
    ctype = headers.get("Content-Type", "")
    if ctype.startswith("multipart/form-data"):
        msg = BytesParser(policy=policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
        form = {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            if name:
                payload = part.get_payload(decode=True) or b""
                form[name] = payload.decode(part.get_content_charset() or "utf-8", "replace")
        return form
    if ctype.startswith("application/x-www-form-urlencoded"):
        return {k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}
    return {}


def s(v):
    return str(v)


def get_app_data(form):
    with LOCK:
        coll = [{"id": s(it["id"]), "category_id": s(it["category_id"]), "descr": it["descr"],
                 "answer": it["answer"], "total_up_vote": s(it["total_up_vote"]),
                 "total_down_vote": s(it["total_down_vote"])}
                for it in newer_than(form.get("app_data_date_time"))]
    cats = [{"id": s(c["id"]), "parent_id": s(c["parent_id"]), "icon": c["icon"],
             "title": c["title"], "sort_weight": s(c["sort_weight"])} for c in CATEGORIES]
    newest = max(it["added"] for it in ITEMS.values())
    return {"success": True, "Category": cats, "Collection": coll, "app_data_date_time": newest}


def new_install(form):
    with LOCK:
        INSTALLS.append(form.get("package_name", ""))
    return {"success": True}


def total_new_contents(form):
    return {"success": True, "message": s(len(newer_than(form.get("app_data_date_time"))))}


def get_category_sort_order(form):
    return {"success": True,
            "Category": [{"id": s(c["id"]), "sort_weight": s(c["sort_weight"])} for c in CATEGORIES]}


def get_upvote_downvote_count(form):
    with LOCK:
        coll = [{"id": s(it["id"]), "total_up_vote": s(it["total_up_vote"]),
                 "total_down_vote": s(it["total_down_vote"])} for it in ITEMS.values()]
    return {"success": True, "Collection": coll}


def item_popularity_count(form):
    try:
        item = ITEMS[int(form.get("collection_id", ""))]
    except (ValueError, KeyError):
        return {"success": False}
    key = "total_up_vote" if form.get("is_up_vote", "").strip().lower() == "true" else "total_down_vote"
    with LOCK:
        item[key] = int(item[key]) + 1
    return {"success": True}


def content_from_user(form):
    if not form.get("descr", "").strip():
        return {"success": False}
    rec = {k: form.get(k, "") for k in ("descr", "answer", "device_key", "phone_no", "email", "package_name")}
    rec["received"] = time.strftime("%Y-%m-%d %H:%M:%S")
    with LOCK, open(STORE, "a", encoding="utf-8") as f:
        f.write(json.dumps(rec, ensure_ascii=False) + "\n")
    return {"success": True}


def get_app_settings(query):
    return {"message": [{k: v} for k, v in SETTINGS.items()]}


POST_ROUTES = {f.__name__: f for f in (new_install, get_app_data, total_new_contents, get_category_sort_order,
                                       get_upvote_downvote_count, item_popularity_count, content_from_user)}
GET_ROUTES = {"get_app_settings": get_app_settings}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, code, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self, routes):
        url = urlsplit(self.path)
        name = url.path[len("/api/"):].strip("/") if url.path.startswith("/api/") else None
        return routes.get(name), url

    def do_GET(self):
        fn, url = self.route(GET_ROUTES)
        if fn is None:
            return self.reply(404, {"success": False})
        self.reply(200, fn({k: v[0] for k, v in parse_qs(url.query).items()}))

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length > 0 else b""
        fn, _ = self.route(POST_ROUTES)
        if fn is None:
            return self.reply(404, {"success": False})
        self.reply(200, fn(parse_form(self.headers, body)))

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (getattr(self, "command", ""), getattr(self, "path", "")))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("content server on http://127.0.0.1:%d/api/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
