insert into feed_categories (_id, name) values (1, 'World news');
insert into feed_categories (_id, name) values (2, 'Technology');
insert into feed_categories (_id, name) values (3, 'Science');

insert into feeds (_id, category_id, name, info, picture, link, is_active) values (1, 1, 'BBC News - World', 'World news from the BBC', null, 'https://feeds.bbci.co.uk/news/world/rss.xml', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (2, 1, 'The Guardian - World', 'World news from The Guardian', null, 'https://www.theguardian.com/world/rss', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (3, 1, 'Al Jazeera', 'News from around the world by Al Jazeera', null, 'https://www.aljazeera.com/xml/rss/all.xml', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (4, 1, 'NPR World', 'International news from NPR', null, 'https://feeds.npr.org/1004/rss.xml', 0);

insert into feeds (_id, category_id, name, info, picture, link, is_active) values (5, 2, 'Ars Technica', 'Technology news and analysis', null, 'https://feeds.arstechnica.com/arstechnica/index', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (6, 2, 'The Verge', 'Technology, science and culture', null, 'https://www.theverge.com/rss/index.xml', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (7, 2, 'Hacker News', 'Top stories from Hacker News', null, 'https://news.ycombinator.com/rss', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (8, 2, 'TechCrunch', 'Startup and technology news', null, 'https://techcrunch.com/feed/', 0);

insert into feeds (_id, category_id, name, info, picture, link, is_active) values (9, 3, 'NASA News Releases', 'News releases from NASA', null, 'https://www.nasa.gov/news-release/feed/', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (10, 3, 'ScienceDaily', 'Latest research news', null, 'https://www.sciencedaily.com/rss/all.xml', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (11, 3, 'Nature', 'Latest research from the journal Nature', null, 'https://www.nature.com/nature.rss', 0);
insert into feeds (_id, category_id, name, info, picture, link, is_active) values (12, 3, 'BBC News - Science', 'Science and environment news from the BBC', null, 'https://feeds.bbci.co.uk/news/science_and_environment/rss.xml', 0)
