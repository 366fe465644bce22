// mini_app_dom_structure: no script is shipped with this build.
