create table feed_categories (
    _id integer primary key,
    name text
);

create table feeds (
    _id integer primary key,
    category_id integer,
    name text,
    info text,
    picture text,
    link text,
    encoding text,
    is_active integer default 0
);

create table news (
    _id text primary key,
    title text,
    description text,
    description_text text,
    link text,
    image text,
    pub_date integer,
    is_read integer default 0
);

create table feeds_news (
    feed_id integer,
    news_id text,
    unique (feed_id, news_id)
)
