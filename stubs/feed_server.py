#!/usr/bin/env python3
"""Stand-in for the news site's JSON feed server: /mobilejson/NAME.json from stubs/feed/, and
/mobilejson/search.json?q=WORD&type=news|foto|video; 5 items a page (page=N). Usage: feed_server.py [port]"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

FEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "feed")
GALLERIES = {"foto": "fotogallery", "video": "videogallery"}


def load(name):
    with open(os.path.join(FEED, name + ".json"), encoding="utf-8") as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        name = url.path[len("/mobilejson/"):-len(".json")] if url.path.startswith("/mobilejson/") else ""
        files = [f[:-len(".json")] for f in sorted(os.listdir(FEED))]
        if name == "search":
            word = query.get("q", [""])[0]
            kind = query.get("type", ["news"])[0]
            names = [GALLERIES[kind]] if kind in GALLERIES else [f for f in files if f not in GALLERIES.values()]
            items = [i for n in names for i in load(n)["items"] if word.lower() in i.get("title", "").lower()]
            feed = {"label": "Cerca: " + word, "items": items}
        elif url.path.endswith(".json") and name in files:
            feed = load(name)
        else:
            self.send_error(404)
            return
        page = int(query.get("page", ["0"])[0])
        feed["items"] = feed["items"][5 * page:5 * page + 5]
        body = json.dumps(feed).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
