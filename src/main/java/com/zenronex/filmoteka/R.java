package com.zenronex.filmoteka;

public final class R {
    public static final class xml {
        public static final int actors_searchable=0x7f040000;
        public static final int collection_searchable=0x7f040001;
        public static final int films_searchable=0x7f040002;
    }
    public static final class style {
        public static final int AllMyMovies=0x7f080000;
        public static final int AuthorButton=0x7f080001;
        public static final int Green=0x7f080002;
        public static final int Grey=0x7f080003;
        public static final int Kinopoisk=0x7f080004;
        public static final int TagFilmButton=0x7f080005;
    }
    public static final class string {
        public static final int actors_search_hint=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int collection_search_hint=0x7f070002;
        public static final int films_search_hint=0x7f070003;
        public static final int folder_layout_title=0x7f070004;
        public static final int folder_list_item_layout_title=0x7f070005;
        public static final int folder_list_layout_title=0x7f070006;
        public static final int incomplete_sync_opt1=0x7f070007;
        public static final int incomplete_sync_opt2=0x7f070008;
        public static final int incomplete_sync_opt3=0x7f070009;
        public static final int incomplete_sync_opt4=0x7f07000a;
        public static final int incorrect_login_password=0x7f07000b;
        public static final int log_in=0x7f07000c;
        public static final int login=0x7f07000d;
        public static final int offline=0x7f07000e;
        public static final int offline2=0x7f07000f;
        public static final int open_helper_classname=0x7f070010;
        public static final int password=0x7f070011;
        public static final int sync_auth_dialog=0x7f070012;
        public static final int sync_complete=0x7f070013;
        public static final int sync_init_dialog=0x7f070014;
        public static final int sync_login_text=0x7f070015;
        public static final int sync_main_text=0x7f070016;
        public static final int sync_opt1=0x7f070017;
        public static final int sync_opt2=0x7f070018;
        public static final int sync_opt3=0x7f070019;
        public static final int sync_opt4=0x7f07001a;
        public static final int synchronize=0x7f07001b;
    }
    public static final class raw {
        public static final int films=0x7f050000;
    }
    public static final class menu {
        public static final int hippoapp=0x7f090000;
        public static final int poster=0x7f090001;
    }
    public static final class layout {
        public static final int actors=0x7f030000;
        public static final int actors_view=0x7f030001;
        public static final int author=0x7f030002;
        public static final int author_view=0x7f030003;
        public static final int child_layout=0x7f030004;
        public static final int child_layout_with_double_view=0x7f030005;
        public static final int collection=0x7f030006;
        public static final int collection_view=0x7f030007;
        public static final int film_expandable_header_view=0x7f030008;
        public static final int film_info=0x7f030009;
        public static final int films=0x7f03000a;
        public static final int films_view=0x7f03000b;
        public static final int filter=0x7f03000c;
        public static final int folder_list=0x7f03000d;
        public static final int group_layout=0x7f03000e;
        public static final int poster=0x7f03000f;
        public static final int poster_view=0x7f030010;
        public static final int search_result_row=0x7f030011;
        public static final int sync=0x7f030012;
        public static final int sync_folder=0x7f030013;
        public static final int sync_folder_list_item=0x7f030014;
        public static final int sync_view=0x7f030015;
        public static final int tag_text_views_layout=0x7f030016;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f0a000e;
        public static final int actors_list_view=0x7f0a0000;
        public static final int add_to_collection=0x7f0a0026;
        public static final int application_site=0x7f0a0040;
        public static final int author_actors_button=0x7f0a0006;
        public static final int author_allmymovies=0x7f0a0008;
        public static final int author_collection_button=0x7f0a0004;
        public static final int author_films_button=0x7f0a0005;
        public static final int author_kinopoisk=0x7f0a000a;
        public static final int author_label=0x7f0a000b;
        public static final int author_label_zenronex=0x7f0a000d;
        public static final int author_label_hippoapp=0x7f0a000c;
        public static final int author_separator=0x7f0a0009;
        public static final int child_layout_main_name=0x7f0a0012;
        public static final int child_layout_other_name=0x7f0a0013;
        public static final int child_layout_with_double_view=0x7f0a0011;
        public static final int collection_bottom=0x7f0a0016;
        public static final int collection_count_header=0x7f0a0014;
        public static final int collection_list_view=0x7f0a0015;
        public static final int custom_search_result_item=0x7f0a002f;
        public static final int delete_film=0x7f0a0042;
        public static final int delete_from_collection=0x7f0a0027;
        public static final int film_child=0x7f0a0010;
        public static final int film_description_child=0x7f0a000f;
        public static final int film_expand=0x7f0a0023;
        public static final int film_head=0x7f0a0019;
        public static final int film_head2=0x7f0a001c;
        public static final int film_info_bottom=0x7f0a0024;
        public static final int film_info_head=0x7f0a001a;
        public static final int film_layout=0x7f0a0022;
        public static final int film_poster=0x7f0a001b;
        public static final int film_tag=0x7f0a001f;
        public static final int film_title=0x7f0a001d;
        public static final int films_list_view=0x7f0a0028;
        public static final int filter_list_view=0x7f0a0029;
        public static final int filter_tag=0x7f0a003e;
        public static final int folder_list=0x7f0a002a;
        public static final int general_site=0x7f0a003f;
        public static final int go_to_films_search=0x7f0a0018;
        public static final int go_to_kinopoisk=0x7f0a0025;
        public static final int go_to_listview=0x7f0a002d;
        public static final int go_to_posterview=0x7f0a0017;
        public static final int icon=0x7f0a0001;
        public static final int login=0x7f0a0033;
        public static final int login_text=0x7f0a0032;
        public static final int navigation_button=0x7f0a0003;
        public static final int open_film=0x7f0a0041;
        public static final int password=0x7f0a0035;
        public static final int password_text=0x7f0a0034;
        public static final int poster=0x7f0a002c;
        public static final int poster_view=0x7f0a002e;
        public static final int rating_bar=0x7f0a001e;
        public static final int search_result_main_name=0x7f0a0030;
        public static final int search_result_other_name_year=0x7f0a0031;
        public static final int sponsor=0x7f0a0007;
        public static final int sync_check=0x7f0a003b;
        public static final int sync_opt1=0x7f0a0036;
        public static final int sync_opt2=0x7f0a0037;
        public static final int sync_opt3=0x7f0a0038;
        public static final int sync_opt4=0x7f0a0039;
        public static final int sync_option=0x7f0a003a;
        public static final int tag=0x7f0a003d;
        public static final int tag_row1=0x7f0a0020;
        public static final int tag_row2=0x7f0a0021;
        public static final int tag_text_views=0x7f0a003c;
        public static final int text=0x7f0a0002;
        public static final int tvGroup=0x7f0a002b;
    }
    public static final class drawable {
        public static final int actors_icon=0x7f020000;
        public static final int actors_icon_inactive=0x7f020001;
        public static final int allmymovies=0x7f020002;
        public static final int allmymovies_default=0x7f020003;
        public static final int allmymovies_kinopoisk=0x7f020004;
        public static final int allmymovies_selected=0x7f020005;
        public static final int author_button=0x7f020006;
        public static final int author_button_default=0x7f020007;
        public static final int author_button_selected=0x7f020008;
        public static final int author_icon=0x7f020009;
        public static final int author_icon_inactive=0x7f02000a;
        public static final int author_label=0x7f02000b;
        public static final int author_label_zenronex=0x7f02000c;
        public static final int author_label_hippoapp=0x7f02000d;
        public static final int author_top=0x7f02000e;
        public static final int big_green_default=0x7f02000f;
        public static final int big_green_selected=0x7f020010;
        public static final int collection_count_header=0x7f020011;
        public static final int collection_icon=0x7f020012;
        public static final int collection_icon_inactive=0x7f020013;
        public static final int films_icon=0x7f020014;
        public static final int films_icon_inactive=0x7f020015;
        public static final int green=0x7f020016;
        public static final int green_default=0x7f020017;
        public static final int green_selected=0x7f020018;
        public static final int grey=0x7f020019;
        public static final int grey_default=0x7f02001a;
        public static final int grey_selected=0x7f02001b;
        public static final int icon=0x7f02001c;
        public static final int kinopoisk=0x7f02001d;
        public static final int kinopoisk_default=0x7f02001e;
        public static final int kinopoisk_selected=0x7f02001f;
        public static final int other_bottom=0x7f020020;
        public static final int selected_tab=0x7f020021;
        public static final int sync_icon=0x7f020022;
        public static final int sync_icon_inactive=0x7f020023;
        public static final int tag_button_select=0x7f020024;
        public static final int tag_button_unselect=0x7f020025;
        public static final int tag_film_button=0x7f020026;
        public static final int tag_filter_button=0x7f020027;
        public static final int unselected_tab=0x7f020028;
    }
    public static final class dimen {
        public static final int layout_tab_padding_top=0x7f060000;
    }
    public static final class attr {
    }
}
